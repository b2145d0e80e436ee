/*
 * Robolectric tests of how the splash screen loads its settings and media. setUp clears the static
 * package name, ad ids and media list, so each test can see what the splash fills in. The cases
 * cover bundled settings with no network, settings served from a local HTTP server, a refused
 * connection, and a package name mismatch. They also cover the static asset and server loaders,
 * which report through the shared callback into loaded and failed.
 */
package com.cylatro.activity;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cylatro.app.AppRunner;
import com.cylatro.config.AppConfig;
import com.cylatro.config.MediaListCallback;
import com.cylatro.model.MediaMetaData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Titles of the songs delivered to the callback, in delivery order.
     */
    private final List<String> loaded = new ArrayList<>();
    private boolean failed;

    private final MediaListCallback callback = new MediaListCallback() {
        @Override
        public void onMediaLoaded(List<MediaMetaData> mediaList) {
            for (MediaMetaData song : mediaList) {
                loaded.add(song.getMediaTitle());
            }
        }

        @Override
        public void onMediaLoadFailed() {
            failed = true;
        }
    };

    @Before
    public void setUp() {
        // An empty packageName is the signal the online tests wait on, since loading settings
        // makes it non-empty.
        AppConfig.packageName = AppConfig.mopubBannerId = "";
        AppConfig.admobInterstitialId = "";
        // Cleared so that each load starts from an empty media list.
        SplashActivity.mediaList.clear();
    }

    @Test
    public void offlineLoadsBundledSettingsThenOpensMainScreen() {
        ActivityController<SplashActivity> splash = AppRunner.startOffline();
        // Offline, the bundled settings fill the ad ids and initialise the MoPub SDK with the
        // bundled banner id, logged under the tag "MoPub"; no activity has started yet.
        assertEquals("local-admob-inter", AppConfig.admobInterstitialId);
        assertEquals("sdk initialized for local-mopub-banner", ShadowLog.getLogsForTag("MoPub").get(0).msg);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        // After three seconds the main screen starts and the splash finishes.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(MusicActivity.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void onlineLoadsSettingsFromServerUnderEveryName() throws Exception {
        AppRunner.serve(AppRunner.catalogJson());
        Robolectric.buildActivity(SplashActivity.class).setup();
        // A non-empty packageName shows that the server response has been applied.
        AppRunner.waitFor(() -> !AppConfig.packageName.isEmpty());

        assertEquals("remote-admob-inter", AppConfig.admobInterstitialId);
        // Each setting comes from the served catalogue and lands in its own AppConfig field.
        assertEquals("ADMOB 3", AppConfig.adNetwork + " " + AppConfig.interstitialInterval);
        assertEquals("remote-fan-inter remote-fan-banner remote-mopub-banner remote-mopub-inter remote-appodeal-key",
                AppConfig.facebookInterstitialId + " " + AppConfig.facebookBannerId + " "
                        + AppConfig.mopubBannerId + " " + AppConfig.mopubInterstitialId + " " + AppConfig.appodealAppKey);
        assertEquals("0 https://content-host.example/new-app", AppConfig.redirectEnabled + " " + AppConfig.redirectUrl);
    }

    @Test
    public void failedRequestShowsErrorAndFallsBackToBundledSettings() throws Exception {
        // Binding port 0 and closing the socket leaves a local port with nothing listening, so the
        // request fails quickly with a refused connection.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppConfig.catalogUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/api/catalog.json";
        }
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        AppRunner.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // The failure shows a toast starting with "Error", leaves the latest dialog not showing
        // and falls back to the bundled settings, then still opens the main screen after three
        // seconds.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("local-admob-inter", AppConfig.admobInterstitialId);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(MusicActivity.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPackageNameShowsAttentionAndCloseFinishes() throws Exception {
        // The served package name then differs from com.cylatro.koreandramas.
        AppRunner.serve(AppRunner.catalogJson().replace("com.cylatro.koreandramas", "com.example.other"));
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        AppRunner.waitFor(() -> !AppConfig.packageName.isEmpty());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        // After the delay an "Attention" dialog appears instead of the main screen, and its
        // positive button finishes the splash once the looper runs.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Attention", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void readMediaFromAssetsSortsDescendingBySortKey() {
        // No activity is created here, so the static reader's context is set by hand.
        SplashActivity.appContext = RuntimeEnvironment.getApplication();
        List<MediaMetaData> songs = SplashActivity.readMediaFromAssets();
        StringBuilder ids = new StringBuilder();
        for (MediaMetaData song : songs) {
            ids.append(song.getSortKey());
        }
        // Sort keys 1 to 6 come back as 654321, highest first, so the first song is Silk and
        // Sword.
        assertEquals("654321", ids.toString());
        assertEquals("Silk and Sword", songs.get(0).getMediaTitle());
    }

    @Test
    public void loadersCallBackWithSongsOrFailure() throws Exception {
        SplashActivity.appContext = RuntimeEnvironment.getApplication();
        SplashActivity.loadMediaFromAssets(callback);
        AppRunner.waitFor(() -> !loaded.isEmpty());
        // The asset loader delivers Silk and Sword first, matching readMediaFromAssets' order.
        assertEquals("Silk and Sword", loaded.get(0));

        loaded.clear();
        SplashActivity.mediaList.clear();
        AppRunner.serve(AppRunner.catalogJson());
        SplashActivity.fetchMediaFromServer(callback);
        AppRunner.waitFor(() -> !loaded.isEmpty());
        // From the server, six songs arrive with Snow Lantern first.
        assertEquals(6, loaded.size());
        assertEquals("Snow Lantern", loaded.get(0));

        SplashActivity.mediaList.clear();
        // A catalogue with empty Ads and Data arrays makes the fetch call onMediaLoadFailed.
        AppRunner.serve("{\"Ads\": [], \"Data\": []}");
        SplashActivity.fetchMediaFromServer(callback);
        AppRunner.waitFor(() -> failed);
    }
}
