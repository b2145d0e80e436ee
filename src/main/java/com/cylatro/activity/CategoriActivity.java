/*
 * Runs a music player screen with a searchable song list, a sliding panel with full controls over
 * a collapsed bottom bar, lyrics, an audio visualizer and a banner from whichever ad network
 * AppConfig.adNetwork names. onCreate gets the AudioPlayer singleton and wires the views, then
 * loads the playlist through MusicActivity from a remote or local source. The load callback swaps
 * the new list into the adapter and the player, then reapplies the song that is already playing.
 * After onStart registers the activity as the player's PlaybackListener, the player's callbacks
 * drive the slider, the time labels, the play/pause icon and each list row's playback state.
 * Previous and next presses share a counter in AppConfig that shows an interstitial at a
 * configured interval.
 */
package com.cylatro.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.appodeal.ads.Appodeal;
import com.chibde.visualizer.LineBarVisualizer;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.cylatro.audiostream.AudioLog;
import com.cylatro.audiostream.AudioPlayer;
import com.cylatro.audiostream.AudioSession;
import com.cylatro.audiostream.PlaybackListener;
import com.cylatro.config.AppConfig;
import com.cylatro.config.MediaListCallback;
import com.cylatro.koreandramas.R;
import com.cylatro.model.MediaMetaData;
import com.cylatro.widgets.LineProgress;
import com.cylatro.widgets.PlayPauseView;
import com.cylatro.widgets.Slider;
import com.mopub.mobileads.MoPubView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import app.adapter.MediaCardAdapter;
import app.adapter.MediaListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CategoriActivity extends AppCompatActivity
        implements PlaybackListener, View.OnClickListener, Slider.ValueListener {
    /**
     * Set to this activity in onCreate and read by the player, the notification intent, the
     * adapter and the StartApp banner. It is also cast to Activity for Appodeal. Being static, it
     * holds the most recently created instance.
     */
    static Context appContext;
    /**
     * Kept in step by the panel slide listener. onBackPressed reads it to decide between
     * collapsing the panel and finishing.
     */
    private boolean panelExpanded = false;
    private AudioPlayer audioPlayer;
    /**
     * Null until a song is chosen, synced or reported by the player. updateProgress overwrites it
     * with the player's current song on every progress tick. The play button does nothing while it
     * is null.
     */
    private MediaMetaData currentSong;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private SlidingUpPanelLayout slidingPanel;

    private LineProgress lineProgress;
    private Slider progressSlider;
    private PlayPauseView playPauseButton;
    private ImageView albumArt, backwardButton, forwardButton;
    private ImageView shuffleButton, repeatButton, lyricsToggleButton;
    private TextView lyricsText;
    private WebView lyricsWebView;
    private TextView songNameText, albumNameText;
    private TextView progressTimeBottom, totalTimeBottom;
    private TextView progressTimeTop, totalTimeTop;
    private RelativeLayout playPauseLayout, bottomPanel;
    private ListView songList;
    /**
     * Starts empty and is handed to the player in onCreate before any load finishes. A load
     * replaces it with the loaded list, and onBackPressed clears it.
     */
    private List<MediaMetaData> playlist = new ArrayList<>();
    private MediaCardAdapter songAdapter;
    private TextView bottomSongName;
    private TextView bottomAlbumName;
    private LineBarVisualizer visualizer;
    private RelativeLayout bannerContainer;
    private FrameLayout adContainer;
    private MoPubView mopubView;
    private AdView facebookBanner;
    private com.google.android.gms.ads.AdView adMobView;
    private ImageView fingerButton;

    /**
     * Destroys any earlier Facebook banner before building a new one, so repeated calls keep only
     * one in the container. Tablets get the 90-high size and others the 50-high size.
     * bannerContainer must already be looked up, which initViews does just before calling this.
     */
    private void loadFacebookBanner() {
        if (facebookBanner != null) {
            facebookBanner.destroy();
            facebookBanner = null;
        }
        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
        facebookBanner = new AdView(this, AppConfig.facebookBannerId, isTablet ?
                AdSize.BANNER_HEIGHT_90 :
                AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(facebookBanner);
        facebookBanner.loadAd();
    }

    /**
     * Acts only while the player is playing. It copies the player's playbackState onto the song so
     * the list row can show it, then refreshes the panel and that row. The load callbacks run it
     * after a reload so the new list reflects a song that was already playing.
     */
    private void syncCurrentSong() {
        if (audioPlayer.isPlaying()) {
            currentSong = audioPlayer.getCurrentSong();
            if (currentSong != null) {
                currentSong.setPlaybackState(audioPlayer.playbackState);
                setCurrentSong(currentSong);
                updateListItem(currentSong);
            }
        }
    }

    /**
     * Runs once in onCreate with the still-empty playlist and again after each successful load
     * with the loaded list. appContext must be set first because the singleton is fetched with it.
     * The content intent makes a tap on the player notification reopen this activity.
     */
    private void setupPlayer() {
        audioPlayer = AudioPlayer.getInstance(appContext);
        audioPlayer.setForegroundMode(true);
        audioPlayer.setPlaylist(playlist);
        audioPlayer.setNotificationEnabled(true);
        audioPlayer.setContentIntent(createPlayerIntent());
    }

    /**
     * The adaptive banner API takes a width in dp, so the screen's pixel width is divided by
     * density. For example, 1080 px at density 2.75 gives 392.7, which truncates to 392 dp.
     */
    private com.google.android.gms.ads.AdSize buildAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return com.google.android.gms.ads.AdSize
                .getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Builds the PendingIntent that the player notification fires. The intent targets this
     * activity with the action "openplayer" and FLAG_ACTIVITY_CLEAR_TASK, using request code 0 and
     * no PendingIntent flags.
     */
    private PendingIntent createPlayerIntent() {
        Intent notificationIntent = new Intent(appContext, CategoriActivity.class);
        notificationIntent.setAction("openplayer");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(appContext, 0, notificationIntent, 0);
    }

    /**
     * adMobView must already exist and sit in its container. The ad size is set before loadAd
     * because an AdMob AdView needs its size before it loads.
     */
    private void loadAdMobBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        com.google.android.gms.ads.AdSize adSize = buildAdSize();
        adMobView.setAdSize(adSize);
        adMobView.loadAd(adRequest);
    }

    /**
     * Chooses the source by AppConfig.listSource: "1" loads remotely and "0" loads local songs.
     * Any other value loads nothing and leaves the list empty. Both callbacks do the same work,
     * and a failed load leaves the screen as it was.
     */
    private void loadPlaylist() {
        if (AppConfig.listSource.equals("1")) {
            MusicActivity.fetchRemoteSongs(new MediaListCallback() {
                @Override
                public void onMediaLoaded(List<MediaMetaData> mediaList) {
                    // Order matters. The adapter gets the list first, then setupPlayer hands the
                    // same list to the player, and only then does syncCurrentSong ask the player
                    // what is playing.
                    playlist = mediaList;
                    songAdapter.replaceItems(mediaList);
                    setupPlayer();
                    syncCurrentSong();
                }

                @Override
                public void onMediaLoadFailed() {

                }
            });
        } else if (AppConfig.listSource.equals("0")) {
            MusicActivity.loadLocalSongsAsync(new MediaListCallback() {
                @Override
                public void onMediaLoaded(List<MediaMetaData> mediaList) {
                    playlist = mediaList;
                    songAdapter.replaceItems(mediaList);
                    setupPlayer();
                    syncCurrentSong();
                }

                @Override
                public void onMediaLoadFailed() {

                }
            });
        }
    }

    /**
     * Fills the expanded panel and the bottom bar from the same metadata. Lyrics are parsed as
     * HTML, using FROM_HTML_MODE_COMPACT on Android N and later and the single-argument form below
     * that. ScrollingMovementMethod lets long lyrics scroll inside the TextView. Album art is
     * loaded into the view by Universal Image Loader from the getMediaArt location.
     */
    private void updateSongInfo(MediaMetaData songInfo) {
        songNameText.setText(songInfo.getMediaTitle());
        albumNameText.setText(songInfo.getMediaAlbum());
        bottomSongName.setText(songInfo.getMediaTitle());
        bottomAlbumName.setText(songInfo.getMediaAlbum());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            lyricsText.setText(Html.fromHtml(songInfo.getMediaLyrics(),
                    Html.FROM_HTML_MODE_COMPACT));
            lyricsText.setMovementMethod(new ScrollingMovementMethod());
        } else {
            lyricsText.setText(Html.fromHtml(songInfo.getMediaLyrics()));
            lyricsText.setMovementMethod(new ScrollingMovementMethod());
        }
        imageLoader.displayImage(songInfo.getMediaArt(), albumArt);
    }

    /**
     * Lets the adapter redraw the row for this song so the playback state just set on it shows in
     * the list.
     */
    private void updateListItem(MediaMetaData mediaMetaData) {
        songAdapter.updateItem(mediaMetaData);
    }

    /**
     * Chooses by the player's real state, not by the icon. A playing player is paused; otherwise
     * currentSong is played. The icon is switched at once, and onPlaybackStateChanged sets it
     * again when the player reports the new state.
     */
    private void togglePlayPause(View view) {
        PlayPauseView playPause = (PlayPauseView) view;
        if (audioPlayer.isPlaying()) {
            audioPlayer.pause();
            playPause.showPlay();
        } else {
            audioPlayer.play(currentSong);
            playPause.showPause();
        }
    }

    /**
     * Does nothing if the player has not been set up. After starting playback, setCurrentSong
     * resets the slider and labels for the new song.
     */
    private void playSong(MediaMetaData m) {
        if (audioPlayer != null) {
            audioPlayer.play(m);
            setCurrentSong(m);
        }
    }

    /**
     * The visualizer needs RECORD_AUDIO. Request code 23 is the value onRequestPermissionsResult
     * checks for.
     */
    private void requestAudioPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.RECORD_AUDIO},
                23);
    }

    /**
     * The duration string holds seconds, which formatElapsedTime expects; for example, "215"
     * becomes "3:35". Both total labels get the same text. A non-numeric duration is caught and
     * leaves the labels unchanged.
     */
    private void updateTotalTime() {
        try {
            String totalTime = DateUtils.formatElapsedTime(Long.
                    parseLong(currentSong.getMediaDuration()));
            totalTimeBottom.setText(totalTime);
            totalTimeTop.setText(totalTime);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * progress is in milliseconds. The percentage uses integer seconds: with progress 90000 and
     * duration "240", the label shows 1:30 and the bar gets (90 * 100) / 240 = 37. When there is
     * no current song, or progress equals the duration number, the labels show "00.00" and the bar
     * 0. A non-numeric duration is caught and changes nothing.
     */
    private void updateProgress(int progress) {
        try {
            String progressTime = "00.00";
            int prog = 0;
            currentSong = audioPlayer.getCurrentSong();
            if (currentSong != null && progress != Long.parseLong(currentSong.getMediaDuration())) {
                progressTime = DateUtils.formatElapsedTime(progress / 1000);
                long total = Long.parseLong(currentSong.getMediaDuration());
                prog = (int) (((progress / 1000) * 100) / total);
            }
            progressTimeBottom.setText(progressTime);
            progressTimeTop.setText(progressTime);
            lineProgress.setLineProgress(prog);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * The slider works in milliseconds, so its max is the duration in seconds times 1000; "240"
     * gives 240000, matching the values onProgressUpdated passes. The duration must parse as an
     * integer here. updateProgress(0) replaces currentSong with the player's current song, and
     * updateTotalTime then reads that field.
     */
    private void setCurrentSong(MediaMetaData songInfo) {
        this.currentSong = songInfo;
        progressSlider.setValue(0);
        progressSlider.setMin(0);
        progressSlider.setMax(Integer.valueOf(songInfo.getMediaDuration()) * 1000);
        updateProgress(0);
        updateTotalTime();
        updateSongInfo(songInfo);
    }

    /**
     * Must run after setContentView, because every field it looks up is used later by listeners
     * and player callbacks. Each of the three toggle buttons keeps its on/off state in its view
     * tag rather than in a field.
     */
    @SuppressLint("CutPasteId")
    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getString(R.string.app_name));

        playPauseButton = findViewById(R.id.btn_play);
        albumArt = findViewById(R.id.img_bottom_albArt);
        lyricsWebView = findViewById(R.id.weblirik);
        // LyricsWebClient keeps link navigation inside this WebView and shows a toast on load
        // errors.
        lyricsWebView.setWebViewClient(new LyricsWebClient());
        WebSettings webSettings = lyricsWebView.getSettings();
        // Enables JavaScript, pinch zoom without on-screen zoom buttons, file access and the app
        // cache for the lyrics page.
        webSettings.setJavaScriptEnabled(true);
        lyricsWebView.getSettings().setBuiltInZoomControls(true);
        lyricsWebView.getSettings().setDisplayZoomControls(false);

        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        repeatButton = findViewById(R.id.btulangi);
        //noinspection deprecation
        repeatButton.setBackground(getResources().
                getDrawable(R.drawable.ic_baseline_repeat_24b));
        // The tag, not AudioPlayer.repeatMode, decides which way a click flips. The button
        // therefore starts in the "white" state each time the activity is created. "black" sets
        // the static repeatMode to "1", and "white" sets it back to "0".
        repeatButton.setTag("white");
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (repeatButton.getTag().toString().equalsIgnoreCase("white")) {
                    repeatButton.setTag("black");
                    repeatButton.setBackground(
                            getResources().
                                    getDrawable(R.drawable.ic_baseline_repeat_24x));
                    AudioPlayer.repeatMode = "1";
                } else {
                    repeatButton.setTag("white");
                    repeatButton.setBackground(getResources().getDrawable(R.drawable.ic_baseline_repeat_24b));
                    AudioPlayer.repeatMode = "0";
                }
            }
        });
        shuffleButton = findViewById(R.id.shuffleimage);
        //noinspection deprecation
        shuffleButton.setBackground(getResources().getDrawable(R.drawable.ic_baseline_shuffle_24b));

        // Works like the repeat button: the tag holds the state, and each click flips the static
        // AudioPlayer.shuffleMode between "1" for "black" and "0" for "white".
        shuffleButton.setTag("white");
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shuffleButton.getTag().toString().equalsIgnoreCase("white")) {
                    shuffleButton.setTag("black");
                    shuffleButton.setBackground(
                            getResources().getDrawable(R.drawable.ic_baseline_shuffle_24));
                    AudioPlayer.shuffleMode = "1";
                } else {
                    shuffleButton.setTag("white");
                    shuffleButton.setBackground(
                            getResources().
                                    getDrawable(R.drawable.ic_baseline_shuffle_24b));
                    AudioPlayer.shuffleMode = "0";
                }
            }
        });

        lyricsToggleButton = findViewById(R.id.imglirik);

        //noinspection deprecation
        lyricsToggleButton.setBackground(
                getResources().getDrawable(R.drawable.ic_baseline_notes_24));

        // "putih" is the state in which the visualizer shows. A click to "hitam" hides the
        // visualizer and shows the lyrics WebView, and the next click swaps them back.
        lyricsToggleButton.setTag("putih");
        lyricsToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lyricsToggleButton.getTag().toString().equalsIgnoreCase("putih")) {
                    lyricsToggleButton.setTag("hitam");
                    lyricsToggleButton.setBackground(
                            getResources().
                                    getDrawable(R.drawable.ic_baseline_notes_24white));
                    visualizer.setVisibility(View.GONE);
                    lyricsWebView.setVisibility(View.VISIBLE);
                } else {
                    lyricsToggleButton.setTag("putih");
                    lyricsToggleButton.setBackground(
                            getResources().
                                    getDrawable(R.drawable.ic_baseline_notes_24));
                    lyricsWebView.setVisibility(View.GONE);
                    visualizer.setVisibility(View.VISIBLE);
                }
            }
        });

        lyricsText = findViewById(R.id.txtlirik);

        backwardButton = findViewById(R.id.btn_backward);
        forwardButton = findViewById(R.id.btn_forward);
        progressSlider = findViewById(R.id.audio_progress_control);
        playPauseLayout = findViewById(R.id.pgPlayPauseLayout);
        lineProgress = findViewById(R.id.lineProgress);
        progressTimeTop = findViewById(R.id.slidepanel_time_progress);
        totalTimeTop = findViewById(R.id.slidepanel_time_total);
        progressTimeBottom = findViewById(R.id.slidepanel_time_progress_bottom);
        totalTimeBottom = findViewById(R.id.slidepanel_time_total_bottom);
        fingerButton = findViewById(R.id.finger);
        // These four views send clicks to this activity's onClick. Its switch handles only
        // btn_play, btn_backward and btn_forward, so clicks on the finger button and the WebView
        // fall through with no effect.
        fingerButton.setOnClickListener(this);
        lyricsWebView.setOnClickListener(this);
        backwardButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        // Setting a listener makes the layout clickable, so while it is visible during buffering
        // it takes taps itself. The handler does nothing.
        playPauseLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }

        });
        // Starts with the play icon. onPlaybackStateChanged switches it to pause once the player
        // reports playing.
        playPauseButton.showPlay();
        // Only the network named in AppConfig.adNetwork gets a banner, and any other value shows
        // none. The ADMOB and FACEBOOK branches look up the containers before their load methods,
        // which need them.
        if (AppConfig.adNetwork.equals("ADMOB")) {
            adContainer = findViewById(R.id.ad_view_container);
            adMobView = new com.google.android.gms.ads.AdView(this);
            adMobView.setAdUnitId(AppConfig.admobBannerId);
            adContainer.addView(adMobView);
            bannerContainer = findViewById(R.id.banner_container);
            loadAdMobBanner();
        } else if (AppConfig.adNetwork.equals("FACEBOOK")) {
            adContainer = findViewById(R.id.ad_view_container);
            bannerContainer = findViewById(R.id.banner_container);
            loadFacebookBanner();
        } else if (AppConfig.adNetwork.equals("STARTAPP")) {
            // Adds a StartApp banner at wrap-content size, centered horizontally in
            // banner_container.
            RelativeLayout bannerLayout = findViewById(R.id.banner_container);
            Banner banner = new Banner(appContext);
            RelativeLayout.LayoutParams bannerParameters =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bannerLayout.addView(banner, bannerParameters);

        } else if (AppConfig.adNetwork.equals("MOPUB")) {
            loadMoPubBanner();
        } else if (AppConfig.adNetwork.equals("APPODEAL")) {
            // Initializes Appodeal twice: once for interstitials through appContext, which is this
            // activity, and once for banners. The banner is then shown in appodealBannerView.
            // onClick later shows the interstitial from the first initialization.
            Appodeal.setTesting(AppConfig.appodealTesting);
            Appodeal.disableLocationPermissionCheck();
            Appodeal.initialize((Activity) appContext, AppConfig.appodealAppKey,
                    Appodeal.INTERSTITIAL, null);
            Appodeal.initialize(this, AppConfig.appodealAppKey,
                    Appodeal.BANNER, null);
            Appodeal.setBannerViewId(R.id.appodealBannerView);
            Appodeal.show(this, Appodeal.BANNER_VIEW);
        }

        songNameText = findViewById(R.id.text_songName);
        albumNameText = findViewById(R.id.text_songAlb);
        bottomSongName = findViewById(R.id.txt_bottom_SongName);
        bottomAlbumName = findViewById(R.id.txt_bottom_SongAlb);

        slidingPanel = findViewById(R.id.sliding_layout);
        bottomPanel = findViewById(R.id.slideBottomView);
        bottomPanel.setVisibility(View.VISIBLE);
        bottomPanel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });
        // Max stays 0 until setCurrentSong sets the song's length.
        progressSlider.setMax(0);
        progressSlider.setOnValueChangedListener(this);
        // Keeps panelExpanded in step with the panel. During a slide, offset 0 means fully
        // collapsed, so the bottom bar shows. Offsets of 1 or more mean expanded, so it hides.
        // Offsets in between leave both unchanged.
        slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelStateChanged(View panel,
                                            SlidingUpPanelLayout.PanelState previousState,
                                            SlidingUpPanelLayout.PanelState newState) {
                switch (newState) {
                    case COLLAPSED:
                        panelExpanded = false;
                        break;
                    case EXPANDED:
                        panelExpanded = true;
                        break;
                    default:
                        panelExpanded = false;
                        break;
                }
            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                if (slideOffset == 0.0f) {
                    panelExpanded = false;
                    bottomPanel.setVisibility(View.VISIBLE);
                } else if (slideOffset > 0 && slideOffset < 1) {

                } else {
                    panelExpanded = true;
                    bottomPanel.setVisibility(View.GONE);
                }
            }
        });

        songList = findViewById(R.id.musicList2);
        // The adapter starts empty and gets items from the loadPlaylist callback. Tapping a card
        // plays that song.
        songAdapter = new MediaCardAdapter(appContext, new ArrayList<MediaMetaData>());
        songAdapter.setOnItemClickListener(new MediaCardAdapter.OnCardClickListener() {
            @Override
            public void onItemClick(MediaMetaData m) {
                playSong(m);
            }
        });
        songList.setAdapter(songAdapter);

        EditText searchText = findViewById(R.id.edt_search_text);
        // Filters on every keystroke with a fresh filter. Input that is empty or only whitespace
        // is passed as an empty string, so typing spaces acts like clearing the field.
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() == 0) {
                    songAdapter.createFilter().filter("");
                } else {
                    songAdapter.createFilter().filter(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Looks up its own view, so it needs no earlier setup. It loads the fixed 50-high MoPub size.
     */
    public void loadMoPubBanner() {
        mopubView = findViewById(R.id.adview);

        mopubView.setAdUnitId(AppConfig.mopubBannerId);
        mopubView.loadAd(MoPubView.MoPubAdSize.HEIGHT_50);
    }

    /**
     * A player callback for a track switch. It refreshes the panel and the new song's list row.
     */
    @Override
    public void onSongChanged(int index, MediaMetaData song) {
        setCurrentSong(song);
        updateListItem(song);
    }

    /**
     * Maps player states to the UI. The play/pause layout is visible only while buffering, and
     * buffering marks the row as STATE_NONE. Stopped also rewinds the slider to 0. States not
     * listed here change nothing.
     */
    @Override
    public void onPlaybackStateChanged(int state) {
        AudioLog.debug("updatePlaybackState: ", "" + state);
        switch (state) {
            case PlaybackStateCompat.STATE_NONE:
                currentSong.setPlaybackState(PlaybackStateCompat.STATE_NONE);
                updateListItem(currentSong);
                break;
            case PlaybackStateCompat.STATE_STOPPED:
                playPauseLayout.setVisibility(View.INVISIBLE);
                playPauseButton.showPlay();
                progressSlider.setValue(0);
                if (currentSong != null) {
                    currentSong.setPlaybackState(PlaybackStateCompat.STATE_NONE);
                    updateListItem(currentSong);
                }
                break;
            case PlaybackStateCompat.STATE_PAUSED:
                playPauseLayout.setVisibility(View.INVISIBLE);
                playPauseButton.showPlay();
                if (currentSong != null) {
                    currentSong.setPlaybackState(PlaybackStateCompat.STATE_PAUSED);
                    updateListItem(currentSong);
                }
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                playPauseLayout.setVisibility(View.INVISIBLE);
                playPauseButton.showPause();
                if (currentSong != null) {
                    currentSong.setPlaybackState(PlaybackStateCompat.STATE_PLAYING);
                    updateListItem(currentSong);
                }
                break;
            case PlaybackStateCompat.STATE_BUFFERING:
                playPauseLayout.setVisibility(View.VISIBLE);
                if (currentSong != null) {
                    currentSong.setPlaybackState(PlaybackStateCompat.STATE_NONE);
                    updateListItem(currentSong);
                }
                break;
        }
    }

    /**
     * Resets the slider range and labels for the starting song.
     */
    @Override
    public void onSongStarted(int index, MediaMetaData song) {
        setCurrentSong(song);
    }

    /**
     * Receives milliseconds, which go straight to the slider (max = duration * 1000) and to
     * updateProgress.
     */
    @Override
    public void onProgressUpdated(int progress) {
        progressSlider.setValue(progress);
        updateProgress(progress);
    }

    @Override
    public void onSongCompleted(int index, MediaMetaData song) {
        setCurrentSong(song);
    }

    /**
     * Zeros the total-time labels as well as the progress labels, unlike updateProgress, which
     * leaves totals alone.
     */
    @Override
    public void onPlaybackReset() {
        totalTimeBottom.setText("00.00");
        totalTimeTop.setText("00.00");
        progressTimeBottom.setText("00.00");
        progressTimeTop.setText("00.00");
        lineProgress.setLineProgress(0);
        progressSlider.setValue(0);
    }

    /**
     * A Slider.ValueListener callback. The position is in slider units, which are milliseconds.
     * resume follows the seek, so seeking while paused also restarts playback.
     */
    @Override
    public void onSeekRequested(int position) {
        audioPlayer.seekTo(position);
        audioPlayer.resume();
    }

    /**
     * Back first collapses an expanded panel. Otherwise the activity finishes with no transition
     * animation, and the playlist list is emptied.
     */
    @Override
    public void onBackPressed() {
        if (panelExpanded) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            overridePendingTransition(0, 0);
            finish();
            playlist.clear();
        }
    }

    /**
     * In both track buttons, the track switch happens before the interstitial check, so the ad
     * appears over the next or previous song. The interstitials are static fields of
     * MediaListAdapter. When the counter reaches the interval, it resets to 0 even if the network
     * shows nothing or matches no case.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_play:
                if (currentSong != null) {
                    togglePlayPause(view);
                }
                break;
            case R.id.btn_backward:
                audioPlayer.previous();

                // Every previous or next press counts toward the shared counter in AppConfig. The
                // counter is only reset when an interstitial is attempted. With
                // interstitialInterval "3", presses one to three raise it from 0 to 3, and the
                // fourth press takes this branch. interstitialInterval is parsed on each press and
                // must be numeric.
                if (AppConfig.adClickCount >= Integer.parseInt(AppConfig.interstitialInterval)) {
                    switch (AppConfig.adNetwork) {
                        case "ADMOB":
                            // For AdMob, a progress dialog shows for three seconds, with ticks
                            // ignored. After that the interstitial is shown if loaded, and a new
                            // one is requested either way so the next interval has an ad ready.
                            final ProgressDialog progressDialog = new ProgressDialog(
                                    CategoriActivity.this);
                            progressDialog.setMessage("load ads...");
                            progressDialog.show();
                            new CountDownTimer(3000, 1000) {
                                @Override
                                public void onTick(long l) {
                                }

                                @Override
                                public void onFinish() {
                                    progressDialog.dismiss();
                                    if (MediaListAdapter.admobInterstitial.isLoaded()) {
                                        MediaListAdapter.admobInterstitial.show();
                                        MediaListAdapter.admobInterstitial.loadAd(
                                                new AdRequest.Builder().build());
                                    } else {
                                        MediaListAdapter.admobInterstitial.loadAd(
                                                new AdRequest.Builder().build());
                                    }
                                }
                            }.start();
                            break;
                        case "MOPUB":
                            // MoPub is checked immediately with no wait. After showing, or when
                            // not ready, it loads again for the next interval.
                            if (MediaListAdapter.mopubInterstitial.isReady()) {
                                MediaListAdapter.mopubInterstitial.show();
                                MediaListAdapter.mopubInterstitial.load();
                            } else {
                                MediaListAdapter.mopubInterstitial.load();
                            }
                            break;
                        case "FACEBOOK":
                            if (MediaListAdapter.facebookInterstitial != null &&
                                    MediaListAdapter.facebookInterstitial.isAdLoaded()) {
                                MediaListAdapter.facebookInterstitial.show();
                                MediaListAdapter.facebookInterstitial.loadAd();
                            } else {
                                MediaListAdapter.facebookInterstitial.loadAd();
                            }
                            break;
                        case "APPODEAL":
                            // appContext is this activity, the same Activity Appodeal was
                            // initialized with in initViews.
                            Appodeal.show((Activity) appContext, Appodeal.INTERSTITIAL);
                            break;
                        case "STARTAPP":
                            StartAppAd.showAd(this);
                            break;
                    }
                    AppConfig.adClickCount = 0;
                } else {
                    AppConfig.adClickCount++;
                }
                break;
            // Mirrors the backward branch step for step and shares the same AppConfig counter, so
            // presses of either button add up toward one interstitial.
            case R.id.btn_forward:
                audioPlayer.next();
                if (AppConfig.adClickCount >= Integer.parseInt(AppConfig.interstitialInterval)) {
                    switch (AppConfig.adNetwork) {
                        case "ADMOB":
                            final ProgressDialog progressDialog = new ProgressDialog(
                                    CategoriActivity.this);
                            progressDialog.setMessage("load ads...");
                            progressDialog.show();
                            new CountDownTimer(3000, 1000) {
                                @Override
                                public void onTick(long l) {
                                }

                                @Override
                                public void onFinish() {
                                    progressDialog.dismiss();
                                    if (MediaListAdapter.admobInterstitial.isLoaded()) {
                                        MediaListAdapter.admobInterstitial.show();
                                        MediaListAdapter.admobInterstitial.loadAd(
                                                new AdRequest.Builder().build());
                                    } else {
                                        MediaListAdapter.admobInterstitial.loadAd(
                                                new AdRequest.Builder().build());
                                    }
                                }
                            }.start();
                            break;
                        case "MOPUB":
                            if (MediaListAdapter.mopubInterstitial.isReady()) {
                                MediaListAdapter.mopubInterstitial.show();
                                MediaListAdapter.mopubInterstitial.load();
                            } else {
                                MediaListAdapter.mopubInterstitial.load();
                            }
                            break;
                        case "FACEBOOK":
                            if (MediaListAdapter.facebookInterstitial != null &&
                                    MediaListAdapter.facebookInterstitial.isAdLoaded()) {
                                MediaListAdapter.facebookInterstitial.show();
                                MediaListAdapter.facebookInterstitial.loadAd();
                            } else {
                                MediaListAdapter.facebookInterstitial.loadAd();
                            }
                            break;
                        case "APPODEAL":
                            Appodeal.show((Activity) appContext, Appodeal.INTERSTITIAL);
                            break;
                        case "STARTAPP":
                            StartAppAd.showAd(this);
                            break;
                    }
                    AppConfig.adClickCount = 0;
                } else {
                    AppConfig.adClickCount++;
                }
                break;
        }
    }

    /**
     * The order is fixed: the layout must exist before initViews, appContext before setupPlayer
     * and initViews, and the adapter before loadPlaylist's callback can fill it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        // StartApp is initialized only when adNetwork is "3", with its splash ad turned off.
        if(AppConfig.adNetwork.equals("3")) {
            StartAppSDK.init(this, AppConfig.startAppId, true);
            StartAppAd.disableSplash();
        }
        // When a redirect is enabled, the URL opens in a viewing app and finish is called. finish
        // only schedules the close, so the setup below still runs in this call.
        if (AppConfig.redirectEnabled.equals("1")) {
            String url = AppConfig.redirectUrl;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
            finish();
        }
        appContext = this;
        setupPlayer();
        initViews();
        loadPlaylist();
        // The visualizer below is attached now if the permission is already granted, else once it
        // is granted. A request for a granted permission would be answered too and attach it twice.
        boolean audioGranted = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        if (!audioGranted) {
            requestAudioPermission();
        }
        visualizer = findViewById(R.id.visualizer);
        visualizer.setVisibility(View.VISIBLE);
        visualizer.setColor(ContextCompat.getColor(this, R.color.md_white_1000));
        visualizer.setDensity(256);
        // The visualizer reads from AudioSession.player as it is when it is attached.
        if (audioGranted) {
            visualizer.setPlayer(AudioSession.player);
        }
    }

    /**
     * Only request code 23 counts, and only when the first result is a grant. The visualizer is
     * attached here in that case, since onCreate attaches it only when the permission was already
     * held.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 23 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            visualizer.setPlayer(AudioSession.player);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Exceptions from release are logged so that super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        try {
            if (audioPlayer != null) {
                audioPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Share sends the shareit string plus a store link as plain text, and rate opens the store
     * page. The menu_privacy item opens EqualizerActivity. Any other item goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_share) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.shareit) +
                    " https://play.google.com/store/apps/details?id=com.example.koreandramas");
            intent.setType("text/plain");
            startActivity(intent);
            return true;
        }
        if (id == R.id.menu_rate) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.koreandramas"));
            startActivity(intent);
            return true;
        }
        if (id == R.id.menu_privacy) {
            Intent i = new Intent(CategoriActivity.this, EqualizerActivity.class);
            startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Registers this activity for player callbacks each time it becomes visible. Exceptions are
     * logged so startup continues.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            if (audioPlayer != null) {
                audioPlayer.registerListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Calls the same release as onDestroy each time the activity leaves view. onStart only
     * registers the listener again and does not create a new player.
     */
    @Override
    public void onStop() {
        try {
            if (audioPlayer != null) {
                audioPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Keeps lyrics navigation inside the WebView. A load error shows a toast and replaces the page
     * with about:blank, and every link is loaded in the same view, with true marking the URL as
     * handled.
     */
    private class LyricsWebClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorcode, String description,
                                    String failingurl) {

            Toast.makeText(CategoriActivity.this, "please activate internet !! ", Toast.LENGTH_SHORT).show();
            view.loadUrl("about:blank");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            view.loadUrl(url);
            return true;
        }
    }
}
