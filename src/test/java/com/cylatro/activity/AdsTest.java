/*
 * Checks ad behaviour under Robolectric by counting the log lines the ad code writes under each
 * network's tag. Each test starts from a splash running offline, then drives adapters, activities
 * or AppOpenManager and compares log counts before and after. The tests cover the app-open ad's
 * show-then-reload cycle and its staleness limit near four hours, interstitials on the third list
 * click or next/previous press, each network's banner on the category screen, and the taller
 * banner on wide screens.
 */
package com.cylatro.activity;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cylatro.app.AppRunner;
import com.cylatro.config.AppConfig;
import com.cylatro.config.AudioStreamerApplication;
import com.cylatro.config.TestAudioStreamerApplication;
import com.cylatro.koreandramas.R;
import com.cylatro.model.MediaMetaData;
import com.startapp.sdk.ads.banner.Banner;

import app.adapter.MediaCardAdapter;
import app.adapter.MediaListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Each pair holds an AppConfig.adNetwork value and the log tag that network's code writes to;
     * the banner test depends on this order.
     */
    private static final String[][] NETWORKS = {{"ADMOB", "AdMob"}, {"FACEBOOK", "AudienceNetwork"},
            {"MOPUB", "MoPub"}, {"APPODEAL", "Appodeal"}, {"STARTAPP", "StartApp"}};
    private ActivityController<SplashActivity> splash;

    @Before
    public void setUp() {
        // listSource "0" makes loads read the bundled file, and appTitle selects which album
        // counts as the current category.
        splash = AppRunner.startOffline();
        AppConfig.listSource = "0";
        SplashActivity.appTitle = "Palace Nights";
    }

    /**
     * Counts the messages under tag that contain text. The log keeps every entry from the test, so
     * tests compare against counts taken earlier.
     */
    private static int logs(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            count += item.msg.contains(text) ? 1 : 0;
        }
        return count;
    }

    private static void idle(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void appOpenAdLoadsOnStartAndShowsOnTheNextStart() {
        // Starting the splash loaded one app-open ad; stopping and restarting it shows that ad
        // once and loads a replacement, for two loads in all.
        assertEquals(1, logs("AdMob", "app-open ad local-admob-open loaded"));
        splash.pause().stop();
        idle(1);
        splash.restart();
        assertEquals(1, logs("AdMob", "app-open ad local-admob-open shown"));
        assertEquals(2, logs("AdMob", "app-open ad local-admob-open loaded"));
    }

    @Test
    public void appOpenAdIsNotShownWhenStaleOrWhileOneShows() throws Exception {
        AppOpenManager manager = new AppOpenManager((AudioStreamerApplication) RuntimeEnvironment.getApplication());
        manager.loadAd();
        long fourHoursAgo = new Date().getTime() - 4 * 3600000L;
        // Sets the private load time by reflection: an ad loaded one minute less than four hours
        // ago is available, one loaded exactly four hours ago is not, and the stale ad is not
        // shown.
        TestAudioStreamerApplication.set(AppOpenManager.class, manager, "loadTime", fourHoursAgo + 60000);
        assertTrue(manager.isAdAvailable());
        TestAudioStreamerApplication.set(AppOpenManager.class, manager, "loadTime", fourHoursAgo);
        assertFalse(manager.isAdAvailable());
        manager.showAdIfAvailable();
        assertEquals(0, logs("AdMob", "shown"));

        manager.loadAd();
        // While the static showing flag is set, even a fresh ad is not shown; the flag is cleared
        // afterwards so later steps can show.
        TestAudioStreamerApplication.set(AppOpenManager.class, null, "isShowingAd", true);
        manager.showAdIfAvailable();
        TestAudioStreamerApplication.set(AppOpenManager.class, null, "isShowingAd", false);
        assertEquals(0, logs("AdMob", "shown"));

        int loads = logs("AdMob", "loaded");
        // Showing the fresh ad here logs one failure to show, and that failure triggers one more
        // load.
        manager.showAdIfAvailable();
        assertEquals(1, logs("AdMob", "failed to show"));
        assertEquals(loads + 1, logs("AdMob", "loaded"));

        // With the network set to the second entry, loading leaves no app-open ad available.
        AppConfig.adNetwork = "FACEBOOK";
        AppOpenManager other = new AppOpenManager((AudioStreamerApplication) RuntimeEnvironment.getApplication());
        other.loadAd();
        assertFalse(other.isAdAvailable());
    }

    @Test
    public void thirdRowClickInEitherListShowsTheChosenInterstitial() {
        Activity activity = splash.get();
        List<MediaMetaData> songs = new ArrayList<>(SplashActivity.readMediaFromAssets());
        for (String[] network : NETWORKS) {
            AppConfig.adNetwork = network[0];
            // Each network is tried with both list adapters; clickCount is shared, so it is reset
            // before each adapter.
            BaseAdapter[] adapters = {new MediaListAdapter(activity, songs), new MediaCardAdapter(activity, songs)};
            for (BaseAdapter adapter : adapters) {
                AppConfig.clickCount = 0;
                int shown = logs(network[1], "interstitial");
                adapter.getView(0, null, new FrameLayout(activity)).performClick();
                adapter.getView(1, null, new FrameLayout(activity)).performClick();
                idle(3);
                assertEquals(2, AppConfig.clickCount);
                // Two clicks leave the count at 2 with no new interstitial lines; the third click
                // resets it to 0 and adds two such lines for that network.
                assertEquals(shown, logs(network[1], "interstitial"));
                adapter.getView(2, null, new FrameLayout(activity)).performClick();
                idle(3);
                assertEquals(network[0], 0, AppConfig.clickCount);
                assertEquals(network[0], shown + 2, logs(network[1], "interstitial"));
            }
        }
    }

    @Test
    public void thirdNextOrPreviousPressShowsTheInterstitial() throws Exception {
        new MediaListAdapter(splash.get(), new ArrayList<MediaMetaData>());
        CategoriActivity activity = Robolectric.buildActivity(CategoriActivity.class).setup().get();
        ListView songs = activity.findViewById(R.id.musicList2);
        // The category screen loads the current album asynchronously, and three songs are expected
        // from the bundled file.
        AppRunner.waitFor(() -> songs.getCount() == 3);
        AppRunner.addMediaInfo(MusicActivity.songList);
        AppConfig.adClickCount = 0;
        // clickCount starts at 1 and must still be 1 at the end, which shows that next and
        // previous presses count only in adClickCount.
        AppConfig.clickCount = 1;
        activity.findViewById(R.id.btn_forward).performClick();
        activity.findViewById(R.id.btn_backward).performClick();
        idle(3);
        // Forward then backward make two presses and no interstitial; the third press shows one
        // and resets adClickCount.
        assertEquals(0, logs("AdMob", "interstitial local-admob-inter shown"));
        activity.findViewById(R.id.btn_forward).performClick();
        idle(3);
        assertEquals(1, logs("AdMob", "interstitial local-admob-inter shown"));
        assertEquals(0, AppConfig.adClickCount);
        assertEquals(1, AppConfig.clickCount);
    }

    @Test
    public void categoryScreenShowsEachNetworksBanner() {
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // Expected banner log lines in NETWORKS order. The first includes the screen width in dp,
        // computed as pixels over density: 1080 px at density 2.5 gives 432x50dp.
        String[] banners = {"banner local-admob-banner loaded " + (int) (metrics.widthPixels / metrics.density) + "x50dp",
                "banner local-fan-banner loaded, 50dp high", "banner local-mopub-banner loaded", "banner shown"};
        for (int i = 0; i < banners.length; i++) {
            AppConfig.adNetwork = NETWORKS[i][0];
            CategoriActivity shown = Robolectric.buildActivity(CategoriActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            assertEquals(NETWORKS[i][0], 1, logs(NETWORKS[i][1], banners[i]));
            assertTrue(NETWORKS[i][0], shown.findViewById(R.id.musicList2).getHeight() > 0);
            // The second network's banner view must be 50 dp tall, converted to pixels.
            if (i == 1) {
                RelativeLayout banner = shown.findViewById(R.id.banner_container);
                assertEquals((int) (50 * metrics.density), banner.getChildAt(0).getHeight());
            }
        }
        // The last network is checked by the view it adds, the SDK's Banner, rather than by a log
        // line.
        AppConfig.adNetwork = "STARTAPP";
        CategoriActivity activity = Robolectric.buildActivity(CategoriActivity.class).setup().get();
        RelativeLayout container = activity.findViewById(R.id.banner_container);
        assertTrue(container.getChildAt(0) instanceof Banner);
    }

    /**
     * With the sw600dp qualifier for a wide screen, the second network logs a 90dp banner instead
     * of the 50dp one.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletGetsTheTallAudienceNetworkBanner() {
        AppConfig.adNetwork = "FACEBOOK";
        Robolectric.buildActivity(CategoriActivity.class).setup();
        assertEquals(1, logs("AudienceNetwork", "banner local-fan-banner loaded, 90dp high"));
    }
}
