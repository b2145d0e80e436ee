/*
 * Runs the launch screen. It loads ad network settings into AppConfig and starts the MoPub SDK.
 * After a fixed three-second delay it either opens MusicActivity or blocks with a dialog when the
 * configured package name does not match. Settings come from the "Ads" array of a remote catalog,
 * fetched with Volley when remote JSON is on and a network is up. Otherwise they come from the
 * bundled music.json asset, which is also the fallback after a failed fetch. Static helpers read
 * the "Data" array of that asset or of the remote catalog into MediaMetaData items. They share one
 * static mediaList and report through MediaListCallback.
 */
package com.cylatro.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AdSettings;
import com.cylatro.config.AppConfig;
import com.cylatro.config.ConfigInitializer;
import com.cylatro.config.HttpFetcher;
import com.cylatro.config.MediaListCallback;
import com.cylatro.koreandramas.R;
import com.cylatro.model.MediaMetaData;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    public static String appTitle;
    /**
     * Set in onCreate to the application context, and readMusicJson opens the asset through it.
     * The static readers must therefore run after a SplashActivity has been created.
     */
    public static Context appContext;
    /**
     * Both media readers append to this list and then return it or hand it on, so entries from an
     * earlier read are still in it.
     */
    static List<MediaMetaData> mediaList = new ArrayList<>();
    /**
     * Created while the activity is being built on the main thread, so launchRunnable runs on the
     * UI thread.
     */
    Handler handler = new Handler();
    /**
     * Built in onCreate after loadAdsFromAssets, so it takes the bundled
     * AppConfig.mopubBannerId. A remote fetch answers later.
     */
    SdkConfiguration.Builder sdkConfigBuilder;

    /**
     * Reads the whole music.json asset into memory as UTF-8 text. It returns null when the asset
     * cannot be opened or read.
     */
    public static String readMusicJson() {
        String json;
        try {
            InputStream is = appContext.getAssets().open("music.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public static void loadMediaFromAssets(final MediaListCallback callback) {
        // Parsing runs in doInBackground on a pool thread; the callback runs in onPostExecute on
        // the main thread.
        AsyncTask<Void, Void, Void> mediaListTask = new AsyncTask<Void, Void, Void>() {
            List<MediaMetaData> loadedMedia = new ArrayList<>();

            @Override
            protected Void doInBackground(Void... voids) {

                loadedMedia = readMediaFromAssets();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // An empty list counts as failure, so onMediaLoaded is only called with at least
                // one item.
                if (callback != null
                        && loadedMedia != null && loadedMedia.size() >= 1) {
                    callback.onMediaLoaded(loadedMedia);
                } else {
                    callback.onMediaLoadFailed();
                }
            }
        };

        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queueing
        // behind them on the default serial executor.
        mediaListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void fetchMediaFromServer(final MediaListCallback callback) {
        AsyncTask<Void, Void, Void> fetchMediaListTask = new AsyncTask<Void, Void, Void>() {
            private String TAG = SplashActivity.class.getSimpleName();

            @Override
            protected Void doInBackground(Void... voids) {

                HttpFetcher fetcher = new HttpFetcher();
                // Making a request to url and getting response
                String jsonStr = fetcher.fetch(AppConfig.catalogUrl);

                // The full response is logged at error level before any parsing.
                Log.e(TAG, "Response from url: " + jsonStr);
                try {
                    // A response that is not a JSON object with a "Data" array throws
                    // JSONException here. The catch only logs it, and onPostExecute then reports
                    // whatever mediaList already held.
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    JSONArray mediaData = jsonObj.getJSONArray("Data");
                    // looping through All mediaData
                    for (int i = 0; i < mediaData.length(); i++) {
                        MediaMetaData music = new MediaMetaData();
                        JSONObject c = mediaData.getJSONObject(i);
                        // optString returns an empty string for an absent key, so a record missing
                        // a field still becomes an item with that value empty.
                        String id = c.optString("id");

                        String source = c.optString("link_mp3");
                        String title = c.optString("title");
                        String album = c.optString("name_category");
                        String lyrics = c.optString("lyrics");
                        String duration = c.optString("duration");
                        String image = c.optString("image");

                        music.setId(id);
                        music.setSource(source);
                        music.setTitle(title);
                        music.setAlbum(album);
                        music.setLyrics(lyrics);
                        music.setDuration(duration);
                        music.setImage(image);

                        // Appends to the static list shared with readMediaFromAssets.
                        mediaList.add(music);
                    }

                    Collections.sort(mediaList, new Comparator<MediaMetaData>() {
                        @Override
                        public int compare(MediaMetaData mediaMetaData1, MediaMetaData mediaMetaData2) {
                            // Comparing the second key with the first gives descending order: with
                            // keys k1 < k2 the list ends up k2, k1.
                            return mediaMetaData2.getSortKey().compareTo(mediaMetaData1.getSortKey());
                        }
                    });

                } catch (final JSONException | JsonSyntaxException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The same at-least-one-item rule as loadMediaFromAssets, but checked on the
                // shared list. Items left from an earlier read still count, even if this fetch
                // parsed nothing.
                if (callback != null
                        && mediaList != null && mediaList.size() >= 1) {
                    callback.onMediaLoaded(mediaList);
                } else {
                    callback.onMediaLoadFailed();
                }
            }
        };
        fetchMediaListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Requests the catalog URL again with Volley, this time only to copy its "Ads" array into
     * AppConfig. Both listeners dismiss the progress dialog first, and Volley calls them on the
     * main thread.
     */
    private void fetchAdConfig() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading..."); // Setting Message
        progressDialog.show(); // Display Progress Dialog
        final StringRequest request = new StringRequest(Request.Method.GET, AppConfig.catalogUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Ads");
                    // Every entry writes the same AppConfig fields, so with several entries the
                    // last one wins. An empty array leaves AppConfig as it was.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject adsObject = jsonArray.getJSONObject(i);
                        // getString throws on a missing key. That stops the loop, and the bundled
                        // settings are loaded instead.
                        AppConfig.redirectEnabled = adsObject.getString("status_app");
                        AppConfig.redirectUrl = adsObject.getString("link_redirect");
                        AppConfig.admobInterstitialId = adsObject.getString("admob_interid");
                        AppConfig.admobBannerId = adsObject.getString("admob_bannerid");
                        AppConfig.admobOpenId = adsObject.getString("admob_openid");
                        AppConfig.adNetwork = adsObject.getString("select_ads");
                        AppConfig.startAppId = adsObject.getString("startappid");
                        AppConfig.interstitialInterval = adsObject.getString("interval_intertitial");

                        AppConfig.facebookInterstitialId = adsObject.getString("fan_inter");
                        AppConfig.facebookBannerId = adsObject.getString("fan_banner");
                        AppConfig.mopubBannerId = adsObject.getString("mopub_banner");
                        AppConfig.mopubInterstitialId = adsObject.getString("mopub_inter");
                        AppConfig.appodealAppKey = adsObject.getString("appodeal_key");

                        AppConfig.packageName = adsObject.getString("packagename");
                    }
                } catch (JSONException jsonException) {
                    // This path is also taken when the response is not JSON or has no "Ads" array.
                    // loadAdsFromAssets then writes the bundled values over any fields already set
                    // from the response.
                    jsonException.printStackTrace();
                    loadAdsFromAssets();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Any Volley failure, such as no connection, a timeout or an HTTP error status,
                // falls back to the bundled settings and briefly shows the error text.
                loadAdsFromAssets();
                Toast.makeText(SplashActivity.this, "Error" + error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        // Each call builds a new request queue for this single request.
        Volley.newRequestQueue(this).add(request);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // All three must hold: a default network exists, it is connected, and it is available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
    }

    /**
     * The synchronous reader, run on the calling thread; loadMediaFromAssets calls it from a
     * background thread. Parse failures are only logged, and the shared list is returned as it
     * stood.
     */
    public static List<MediaMetaData> readMediaFromAssets() {
        try {
            JSONObject jsonObj = new JSONObject(readMusicJson());
            // Getting JSON Array node
            JSONArray mediaData = jsonObj.getJSONArray("Data");
            // looping through All mediaData
            for (int i = 0; i < mediaData.length(); i++) {
                MediaMetaData music = new MediaMetaData();
                JSONObject c = mediaData.getJSONObject(i);
                String id = c.optString("id");

                String source = c.optString("link_mp3");
                String title = c.optString("title");
                String album = c.optString("name_category");
                String lyrics = c.optString("lyrics");
                String duration = c.optString("duration");
                String image = c.optString("image");

                music.setId(id);
                music.setSource(source);
                music.setTitle(title);
                music.setAlbum(album);
                music.setLyrics(lyrics);
                music.setDuration(duration);
                music.setImage(image);

                mediaList.add(music);
            }
            // Sorted like the server data: the largest sort key comes first.
            Collections.sort(mediaList, new Comparator<MediaMetaData>() {
                @Override
                public int compare(MediaMetaData mediaMetaData1, MediaMetaData mediaMetaData2) {
                    return mediaMetaData2.getSortKey().compareTo(mediaMetaData1.getSortKey());
                }
            });
        } catch (JSONException | JsonSyntaxException e) {
            e.printStackTrace();
        }
        return mediaList;
    }

    /**
     * The listener does nothing, so no step waits for MoPub to finish initializing.
     */
    private SdkInitializationListener createSdkInitListener() {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any AppConfig field is read below, fanTestMode included.
        ConfigInitializer.initialize(this);
        AdSettings.setTestMode(AppConfig.fanTestMode);
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CRASH_DEBUG_MODE);
        setContentView(R.layout.activity_splash);
        // Must be set before the config loaders below, since loadAdsFromAssets reads music.json
        // through it.
        appContext = getApplicationContext();
        // The launch is scheduled before the settings load and does not wait for them. After 3000
        // ms it checks whatever AppConfig.packageName holds at that moment, which may be before a
        // slow remote fetch has answered.
        handler.postDelayed(launchRunnable, 3000);
        // Only the exact string "1" turns on the remote fetch; any other value uses the bundled
        // asset.
        if (AppConfig.useRemoteJson.equals("1")) {
            if (isNetworkAvailable()) {
                fetchAdConfig();
            } else {
                loadAdsFromAssets();
            }
        } else {
            loadAdsFromAssets();
        }
        sdkConfigBuilder = new SdkConfiguration.Builder(AppConfig.mopubBannerId);
        sdkConfigBuilder.withLogLevel(MoPubLog.LogLevel.INFO);
        MoPub.initializeSdk(this, sdkConfigBuilder.build(), createSdkInitListener());
    }

    @Override
    protected void onDestroy() {
        // Removing the pending callback stops launchRunnable from starting MusicActivity or
        // showing the dialog after the splash screen is gone.
        handler.removeCallbacks(launchRunnable);
        super.onDestroy();
    }

    Runnable launchRunnable = new Runnable() {
        @Override
        public void run() {
            // Launch goes ahead only when the loaded package name equals this exact string. Any
            // other value, including one left unchanged by a failed load, shows the blocking
            // dialog.
            if (AppConfig.packageName.equals("com.cylatro.koreandramas")) {
                startActivity(new Intent(SplashActivity.this, MusicActivity.class));
                // Zero animations make the switch to MusicActivity immediate, and finish removes
                // the splash screen from the back stack.
                overridePendingTransition(0, 0);
                finish();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                // Not cancelable, so neither back nor a tap outside dismisses it; Close, which
                // finishes the activity, is the only way out.
                builder.setCancelable(false);
                builder.setIcon(R.drawable.ic_baseline_warning_24);
                builder.setTitle("Attention");
                builder.setMessage("Wrong applicationId, open json file and fill packagename with your applicationId");
                builder.setInverseBackgroundForced(true);
                builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    };

    /**
     * Copies the "Ads" array of the bundled music.json into the same AppConfig fields, in the same
     * order as fetchAdConfig. Each entry overwrites the one before it.
     */
    public void loadAdsFromAssets() {
        try {
            JSONObject jsonObject = new JSONObject(readMusicJson());
            JSONArray jsonArray = jsonObject.getJSONArray("Ads");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject adsObject = jsonArray.getJSONObject(i);
                AppConfig.redirectEnabled = adsObject.getString("status_app");
                AppConfig.redirectUrl = adsObject.getString("link_redirect");
                AppConfig.admobInterstitialId = adsObject.getString("admob_interid");
                AppConfig.admobBannerId = adsObject.getString("admob_bannerid");
                AppConfig.admobOpenId = adsObject.getString("admob_openid");
                AppConfig.adNetwork = adsObject.getString("select_ads");
                AppConfig.startAppId = adsObject.getString("startappid");
                AppConfig.interstitialInterval = adsObject.getString("interval_intertitial");

                AppConfig.facebookInterstitialId = adsObject.getString("fan_inter");
                AppConfig.facebookBannerId = adsObject.getString("fan_banner");
                AppConfig.mopubBannerId = adsObject.getString("mopub_banner");
                AppConfig.mopubInterstitialId = adsObject.getString("mopub_inter");
                AppConfig.appodealAppKey = adsObject.getString("appodeal_key");

                AppConfig.packageName = adsObject.getString("packagename");
            }
        } catch (JSONException jsonException) {
            // Fields written before a failing key keep their new values, and later fields keep
            // their old ones. The exception text is shown in a long toast.
            Toast.makeText(this, jsonException.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
