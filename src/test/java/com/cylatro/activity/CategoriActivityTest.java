/*
 * Robolectric tests that drive the category song screen through its song list, player controls,
 * sliding panel, menu and redirect path. Before each test, setUp starts the splash screen offline
 * so the bundled settings load, and sets the static list source, title and player modes. It then
 * builds the activity, waits for the three-song list to fill, and registers each song's duration
 * with the shadow media player. The tests share this static state, so any test that builds another
 * activity sets its own values first. Time moves only through idle and click, and tapSong starts
 * playback by clicking a freshly built row view.
 */
package com.cylatro.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylatro.app.AppRunner;
import com.cylatro.audiostream.AudioPlayer;
import com.cylatro.config.AppConfig;
import com.cylatro.koreandramas.R;
import com.cylatro.model.MediaMetaData;
import com.cylatro.widgets.LineProgress;
import com.cylatro.widgets.Slider;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import app.adapter.MediaCardAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoriActivityTest {
    private ActivityController<CategoriActivity> controller;
    private CategoriActivity activity;
    /**
     * The song list that the activity fills in the background; setUp waits until it holds three
     * rows.
     */
    private ListView songs;

    @Before
    public void setUp() throws Exception {
        // Starting offline makes the splash load the bundled settings, which the category screen
        // then reads, so this runs before the activity is built.
        AppRunner.startOffline();
        // These static fields are read when the activity is created, so they are set before
        // buildActivity; with repeat and shuffle both "0" the tests can predict which song comes
        // next.
        AppConfig.listSource = "0";
        SplashActivity.appTitle = "Palace Nights";
        AudioPlayer.repeatMode = AudioPlayer.shuffleMode = "0";
        controller = Robolectric.buildActivity(CategoriActivity.class).setup();
        activity = controller.get();
        songs = activity.findViewById(R.id.musicList2);
        // setup() returns before the list has loaded, so the main looper is run until all three
        // songs appear.
        AppRunner.waitFor(() -> songs.getCount() == 3);
        // Registers each loaded song's source and duration with the shadow player, so tapping a
        // row has media the shadow MediaPlayer can play for that length.
        AppRunner.addMediaInfo(MusicActivity.songList);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Advances the main looper's clock by whole seconds and runs every task due by then, such as
     * progress ticks.
     */
    private static void idle(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** Clicks, then shows frames for a second: the panel slides only as it is drawn. */
    private void click(int id) {
        activity.findViewById(id).performClick();
        // The decor view is drawn into an off-screen 480x800 bitmap; 60 frames of 16 ms add up to
        // 960 ms of animation time.
        Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            activity.getWindow().getDecorView().draw(new Canvas(frame));
        }
    }

    private void tapSong(int position) {
        // Builds a new row view for the position and clicks it, relying on the row's own click
        // handling to start that song; the view is never attached to the list.
        songs.getAdapter().getView(position, null, songs).performClick();
    }

    @Test
    public void tappedSongPlaysWithItsInfoAndProgress() throws Exception {
        EditText search = activity.findViewById(R.id.edt_search_text);
        // On a device performFiltering runs on a worker thread; only publishResults may change the rows.
        ReflectionHelpers.callInstanceMethod(((MediaCardAdapter) songs.getAdapter()).createFilter(),
                "performFiltering", ReflectionHelpers.ClassParameter.from(CharSequence.class, "moon"));
        // Calling performFiltering on its own must leave the adapter unchanged, so the count is
        // still 3 until setText runs the full filter.
        assertEquals(3, songs.getAdapter().getCount());
        search.setText("moon");
        // "moon" narrows the three songs to one, and empty text brings all three back.
        AppRunner.waitFor(() -> songs.getCount() == 1);
        search.setText("");
        AppRunner.waitFor(() -> songs.getCount() == 3);

        tapSong(0);
        assertEquals("Silk and Sword", text(R.id.text_songName));
        assertEquals("Palace Nights", text(R.id.txt_bottom_SongAlb));
        assertTrue(text(R.id.txtlirik).contains("The silk is red"));
        // The total time is shown as mm:ss, so 03:42 is a 222-second song.
        assertEquals("03:42", text(R.id.slidepanel_time_total));

        // After 90 s of looper time the shown position is 01:29. Since 89 of 222 s is 40.09%, the
        // line progress reads 40, and the slider holds milliseconds, hence the division by 1000.
        idle(90);
        ImageView playState = songs.getAdapter().getView(0, null, songs).findViewById(R.id.img_playState);
        // The playing row's state icon is an animation while the song plays.
        assertTrue(playState.getDrawable() instanceof AnimationDrawable);
        assertEquals("01:29", text(R.id.slidepanel_time_progress_bottom));
        assertEquals(40, ((LineProgress) activity.findViewById(R.id.lineProgress)).getProgress());
        assertEquals(89, ((Slider) activity.findViewById(R.id.audio_progress_control)).getProgress() / 1000);

        // The first posted notification carries the song title, and sending its content intent
        // must start an activity with action "openplayer".
        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Silk and Sword", shadowOf(notification).getContentTitle());
        notification.contentIntent.send();
        assertEquals("openplayer", shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void controlsPauseSkipAndSeek() {
        AudioPlayer player = AudioPlayer.getInstance(activity);
        tapSong(0);
        // One second lets the song move past buffering; AudioPlayerTest shows that a pause during
        // buffering does not reach the paused state.
        idle(1);
        click(R.id.btn_play);
        assertFalse(player.isPlaying());
        // The play button's content description names the action its next click will take.
        assertEquals("Play", activity.findViewById(R.id.btn_play).getContentDescription());
        click(R.id.btn_play);
        assertTrue(player.isPlaying());
        assertEquals("Pause", activity.findViewById(R.id.btn_play).getContentDescription());

        // With repeat and shuffle off, forward moves to the next song in list order and backward
        // returns to the first.
        click(R.id.btn_forward);
        assertEquals("Moonlit Vow", text(R.id.text_songName));
        click(R.id.btn_backward);
        assertEquals("Silk and Sword", text(R.id.text_songName));

        Slider slider = activity.findViewById(R.id.audio_progress_control);
        // No real layout pass gives the slider a width, so it is measured and laid out at 1000x100
        // by hand, and a touch at x=500 lands halfway along.
        slider.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 1000, 100);
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 50, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 500, 50, 0));
        int target = slider.getProgress();
        // Halfway through the 222-second song is about 111000 ms on the millisecond slider, which
        // clears the 100000 bound.
        assertTrue(target > 100000);
        idle(1);
        // After one more second of playback from the seek point, the progress has not fallen back
        // behind the target.
        assertTrue(slider.getProgress() >= target);
    }

    @Test
    public void repeatShuffleAndLyricsToggle() {
        AudioPlayer player = AudioPlayer.getInstance(activity);
        // Index 2 is the third song, shown as Palace Lanterns.
        tapSong(2);
        click(R.id.btulangi);
        assertEquals("1", AudioPlayer.repeatMode);
        // Idling 242 s carries playback past that song's end; with repeat mode "1" the same song
        // is shown and playing again.
        idle(242);
        assertEquals("Palace Lanterns", text(R.id.text_songName));
        assertTrue(player.isPlaying());

        // A second repeat click turns repeat off and the shuffle click turns shuffle on, so the
        // concatenation reads "01"; forward must then leave the current song.
        click(R.id.btulangi);
        click(R.id.shuffleimage);
        assertEquals("01", AudioPlayer.repeatMode + AudioPlayer.shuffleMode);
        click(R.id.btn_forward);
        assertNotEquals("Palace Lanterns", text(R.id.text_songName));

        View visualizer = activity.findViewById(R.id.visualizer);
        View lyrics = activity.findViewById(R.id.weblirik);
        // Each lyrics click swaps which of the visualizer and the lyrics view is visible.
        click(R.id.imglirik);
        assertEquals(View.GONE, visualizer.getVisibility());
        assertEquals(View.VISIBLE, lyrics.getVisibility());
        click(R.id.imglirik);
        assertEquals(View.VISIBLE, visualizer.getVisibility());
        assertEquals(View.GONE, lyrics.getVisibility());
    }

    @Test
    public void backCollapsesPanelFirstAndMenuStartsIntents() {
        SlidingUpPanelLayout panel = activity.findViewById(R.id.sliding_layout);
        // Clicking the bottom view expands the panel, and the frame loop in click lets the slide
        // reach its end.
        click(R.id.slideBottomView);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        // The first back press only collapses the expanded panel; the toolbar click is used to
        // draw the frames the collapse needs, and the activity keeps running.
        activity.onBackPressed();
        click(R.id.toolbar);
        assertFalse(activity.isFinishing());
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());

        // Each menu item starts one intent, read back from the shadow in the order started: a send
        // intent whose text begins with the shareit string, a view intent for rating, and the
        // privacy item, which starts EqualizerActivity.
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.shareit)));
        shadowOf(activity).clickMenuItem(R.id.menu_rate);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity).clickMenuItem(R.id.menu_privacy);
        assertEquals(EqualizerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With the panel collapsed, back now finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void statusAppOneOpensRedirectAndFinishes() {
        // With redirectEnabled set to "1" the new activity opens the redirect; the value is set
        // back to "0" at once so that activities built later are not redirected.
        AppConfig.redirectEnabled = "1";
        CategoriActivity redirected = Robolectric.buildActivity(CategoriActivity.class).setup().get();
        AppConfig.redirectEnabled = "0";
        Intent intent;
        // getNextStartedActivity returns intents in the order they were started, so the loop
        // discards earlier ones until the view intent appears.
        do {
            intent = shadowOf(redirected).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(intent.getAction()));
        // The view intent carries AppConfig.redirectUrl as its data, and the activity finishes
        // after starting it.
        assertEquals(AppConfig.redirectUrl, intent.getDataString());
        assertTrue(redirected.isFinishing());
    }
}
