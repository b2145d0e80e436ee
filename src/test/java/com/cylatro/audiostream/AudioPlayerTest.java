/*
 * Robolectric tests of AudioPlayer's event order, list wrapping, and repeat and shuffle modes.
 * setUp builds three three-second songs, registers them with the shadow media player and turns
 * both modes off. It also attaches a listener that records each callback as a short string in
 * events. Each test advances the main looper by milliseconds and compares the recorded sequence or
 * the current song.
 */
package com.cylatro.audiostream;

import android.support.v4.media.session.PlaybackStateCompat;

import com.cylatro.app.AppRunner;
import com.cylatro.model.MediaMetaData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    private final List<String> events = new ArrayList<>();
    private final List<MediaMetaData> songs = new ArrayList<>();
    private AudioPlayer player;

    private final PlaybackListener listener = new PlaybackListener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            events.add("state " + state);
        }

        @Override
        public void onSongStarted(int index, MediaMetaData song) {
            events.add("started " + index);
        }

        @Override
        public void onSongChanged(int index, MediaMetaData song) {
            events.add("changed " + index);
        }

        @Override
        public void onProgressUpdated(int progress) {
            // Progress is recorded in whole seconds, so 2150 ms becomes 2.
            events.add("progress " + progress / 1000);
        }

        @Override
        public void onSongCompleted(int index, MediaMetaData song) {
            events.add("completed " + index);
        }

        @Override
        public void onPlaybackReset() {
            events.add("reset");
        }
    };

    @Before
    public void setUp() {
        for (int i = 0; i < 3; i++) {
            MediaMetaData song = new MediaMetaData();
            song.setSource("https://content-host.example/audio/test" + i + ".mp3");
            song.setDuration("3");
            songs.add(song);
        }
        AppRunner.addMediaInfo(songs);
        // Both modes are static strings, so they are reset before the shared player is fetched.
        AudioPlayer.repeatMode = AudioPlayer.shuffleMode = "0";
        player = AudioPlayer.getInstance(RuntimeEnvironment.getApplication());
        player.setPlaylist(songs);
        player.registerListener(listener);
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void playReportsEachStepThenGoesOnToTheNextSong() {
        player.play(songs.get(1));
        idle(2150);
        // On a 3 s song, 2150 ms produces progress ticks at seconds 1 and 2; the states are
        // PlaybackStateCompat values, 6 for buffering and 3 for playing.
        assertEquals("[reset, changed 1, state 6, state 3, started 1, progress 1, progress 2]", events.toString());

        events.clear();
        idle(1000);
        // The next second ends song 1: stopped (1), completion, stopped again, then reset and a
        // change to song 2, which begins buffering.
        assertEquals("[state 1, completed 1, state 1, reset, changed 2, state 6]", events.toString());

        // A pause while buffering leaves the state at buffering; 200 ms later a second pause
        // reaches paused.
        player.pause();
        assertEquals(PlaybackStateCompat.STATE_BUFFERING, player.playbackState);
        idle(200);
        player.pause();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, player.playbackState);
        player.play(songs.get(2));
        assertTrue(player.isPlaying());

        // After release, no callbacks arrive even across five seconds.
        player.release();
        events.clear();
        idle(5000);
        assertTrue(events.isEmpty());
    }

    @Test
    public void nextAndPreviousWrapAtTheEnds() {
        player.play(songs.get(2));
        // next past the last song wraps to index 0, and previous from 0 wraps back to the last.
        player.next();
        assertEquals(songs.get(0), player.getCurrentSong());
        player.previous();
        assertEquals(songs.get(2), player.getCurrentSong());
    }

    @Test
    public void repeatReplaysAndShufflePicksAnotherSong() {
        AudioPlayer.repeatMode = "1";
        player.play(songs.get(0));
        // 3500 ms passes the 3 s end; with repeat on, the same song is current again after its
        // completion event.
        idle(3500);
        assertEquals(songs.get(0), player.getCurrentSong());
        assertTrue(events.contains("completed 0"));

        AudioPlayer.shuffleMode = "1";
        boolean skippedAhead = false;
        // Across thirty shuffled skips none may stay on the same song, and at least one must land
        // somewhere other than (from + 1) % 3, for example 2 to 1 instead of 2 to 0.
        for (int i = 0; i < 30; i++) {
            int from = songs.indexOf(player.getCurrentSong());
            player.next();
            int to = songs.indexOf(player.getCurrentSong());
            assertNotEquals(from, to);
            skippedAhead |= to != (from + 1) % 3;
        }
        assertTrue(skippedAhead);
    }
}
