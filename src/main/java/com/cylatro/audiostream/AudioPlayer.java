/*
 * Plays songs from a playlist through a single MediaPlayer obtained from getInstance. play resets
 * the player, sets the stream source and prepares it asynchronously. onPrepared then starts the
 * song, and onCompletion either replays it or steps to the next one, so playback keeps running
 * through the list. Every state change goes through setState, which records playbackState, tells
 * the registered listener and, when notifications are enabled, reposts the single notification. A
 * main-thread task reports the position each second only while the state is playing.
 */
package com.cylatro.audiostream;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;

import com.cylatro.koreandramas.R;
import com.cylatro.model.MediaMetaData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Streams the songs of a playlist through one MediaPlayer shared by every screen. Callbacks go to
 * the one registered PlaybackListener on the main thread.
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /** "1" plays a finished song again instead of the next one. */
    public static String repeatMode = "0";
    /** "1" makes next and previous pick a random other song. */
    public static String shuffleMode = "0";
    private static final String TAG = "AudioPlayer";
    private static final String CHANNEL_ID = "player";
    private static final int NOTIFICATION_ID = 1;
    private static AudioPlayer instance;

    /** A PlaybackStateCompat state. */
    public int playbackState = PlaybackStateCompat.STATE_NONE;
    private final Context context;
    private final NotificationManager notificationManager;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private List<MediaMetaData> playlist = new ArrayList<>();
    private MediaMetaData currentSong;
    /**
     * Set from indexOf, so it is -1 when the song is not in the playlist or nothing has played
     * yet. step then gives index 0 going forward and size - 2 going back.
     */
    private int currentIndex = -1;
    private PlaybackListener listener;
    private boolean notificationEnabled;
    private boolean foregroundMode;
    private PendingIntent contentIntent;

    /**
     * Reposts itself every 1000 ms and stops at the first run that finds the state no longer
     * playing. Callers remove pending posts before each new start so that two chains never report
     * at once.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (playbackState == PlaybackStateCompat.STATE_PLAYING) {
                if (listener != null) {
                    listener.onProgressUpdated(mediaPlayer.getCurrentPosition());
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    private AudioPlayer(Context context) {
        this.context = context;
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        // Publishes the session id so the visualizer and equalizer attach to this player's audio;
        // player holds the same id.
        AudioSession.audioSessionId = mediaPlayer.getAudioSessionId();
        AudioSession.player = AudioSession.audioSessionId;
        notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // setState posts its notifications on this low-importance channel, named after the app.
        notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
    }

    /**
     * Creates the single instance lazily with the application context, so the player holds no
     * reference to the calling screen.
     */
    public static AudioPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayer(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list change what next and
     * previous see.
     */
    public void setPlaylist(List<MediaMetaData> playlist) {
        this.playlist = playlist;
    }

    /**
     * Starts streaming the song: buffering, then playing once it has loaded. The paused current
     * song resumes instead.
     */
    public void play(MediaMetaData song) {
        // This is an identity comparison: only the same object as currentSong resumes, and an
        // equal copy restarts from the beginning.
        if (song == currentSong && playbackState == PlaybackStateCompat.STATE_PAUSED) {
            resume();
            return;
        }
        // Stops the old progress loop first so it cannot report the previous song's position.
        handler.removeCallbacks(progressTask);
        // Listeners see STOPPED for the old song before the new one starts buffering; on the very
        // first play there is nothing to stop.
        if (currentSong != null) {
            setState(PlaybackStateCompat.STATE_STOPPED);
        }
        currentSong = song;
        currentIndex = playlist.indexOf(song);
        // reset returns the MediaPlayer to its idle state, which setDataSource requires after an
        // earlier song.
        mediaPlayer.reset();
        if (listener != null) {
            listener.onPlaybackReset();
        }
        try {
            mediaPlayer.setDataSource(song.getMediaSource());
        } catch (IOException e) {
            AudioLog.debug(TAG, "Cannot open " + song.getMediaSource() + ": " + e);
            // currentSong already names the failed song, and the state is not PAUSED, so calling
            // play on it again restarts it.
            setState(PlaybackStateCompat.STATE_ERROR);
            return;
        }
        if (listener != null) {
            listener.onSongChanged(currentIndex, song);
        }
        setState(PlaybackStateCompat.STATE_BUFFERING);
        // Preparation runs in the background; onPrepared or onError is called when it finishes.
        mediaPlayer.prepareAsync();
    }

    public void pause() {
        if (playbackState == PlaybackStateCompat.STATE_PLAYING) {
            mediaPlayer.pause();
            handler.removeCallbacks(progressTask);
            setState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    public void resume() {
        if (playbackState == PlaybackStateCompat.STATE_PAUSED) {
            mediaPlayer.start();
            setState(PlaybackStateCompat.STATE_PLAYING);
            handler.postDelayed(progressTask, 1000);
        }
    }

    public void next() {
        step(1);
    }

    public void previous() {
        step(-1);
    }

    /** Moves through the playlist, wrapping at both ends, or to a random other song. */
    private void step(int direction) {
        int size = playlist.size();
        if (size == 0) {
            return;
        }
        int index;
        // With a single song, shuffle falls back to ordinary stepping, which lands on that same
        // song again.
        if (shuffleMode.equals("1") && size > 1) {
            // Draws from size - 1 slots and shifts past the current index, so the current song is
            // never picked. Example: size 4, current 1: nextInt(3) gives 0, 1 or 2, which map to
            // 0, 2 or 3.
            index = random.nextInt(size - 1);
            if (currentIndex >= 0 && index >= currentIndex) {
                index++;
            }
        } else {
            // Adding size before the second modulo keeps the result non-negative. Example: size 5,
            // current 0, direction -1 gives (-1 % 5 + 5) % 5 = 4, the last song; current 4,
            // direction 1 gives 0.
            index = ((currentIndex + direction) % size + size) % size;
        }
        play(playlist.get(index));
    }

    /** Position in milliseconds; only a loaded song can seek. */
    public void seekTo(int position) {
        // Seeking only works once the song is prepared; in the buffering, stopped or error states
        // the call is ignored.
        if (playbackState == PlaybackStateCompat.STATE_PLAYING
                || playbackState == PlaybackStateCompat.STATE_PAUSED) {
            mediaPlayer.seekTo(position);
        }
    }

    public boolean isPlaying() {
        return playbackState == PlaybackStateCompat.STATE_PLAYING;
    }

    public MediaMetaData getCurrentSong() {
        return currentSong;
    }

    public void registerListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /** Drops the listener of a screen that goes away; playback goes on. */
    public void release() {
        listener = null;
    }

    public void setNotificationEnabled(boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
    }

    public void setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
    }

    /** In foreground mode the notification cannot be swiped away while a song plays. */
    public void setForegroundMode(boolean foregroundMode) {
        this.foregroundMode = foregroundMode;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Only reached after prepareAsync in play, so currentSong and currentIndex already name
        // the prepared song.
        mp.start();
        setState(PlaybackStateCompat.STATE_PLAYING);
        if (listener != null) {
            listener.onSongStarted(currentIndex, currentSong);
        }
        handler.postDelayed(progressTask, 1000);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressTask);
        MediaMetaData finished = currentSong;
        setState(PlaybackStateCompat.STATE_STOPPED);
        if (listener != null) {
            listener.onSongCompleted(currentIndex, finished);
        }
        // Repeat passes the same object back to play; because the state is now STOPPED, play
        // restarts it instead of resuming.
        if (repeatMode.equals("1")) {
            play(finished);
        } else {
            // next follows shuffleMode and wraps from the last song to the first, so playback
            // loops through the playlist.
            next();
        }
    }

    /** Handled here, so a stream that fails does not count as completed and skip ahead. */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AudioLog.debug(TAG, "Playback error " + what + "/" + extra);
        handler.removeCallbacks(progressTask);
        setState(PlaybackStateCompat.STATE_ERROR);
        return true;
    }

    /**
     * The only place playbackState changes. Each call reposts notification NOTIFICATION_ID,
     * replacing the previous one, with the current song's title and album.
     */
    private void setState(int state) {
        playbackState = state;
        if (listener != null) {
            listener.onPlaybackStateChanged(state);
        }
        if (notificationEnabled && currentSong != null) {
            // The notification is ongoing only while playing in foreground mode, so a paused,
            // stopped or failed one can be dismissed.
            notificationManager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_play)
                    .setContentTitle(currentSong.getMediaTitle())
                    .setContentText(currentSong.getMediaAlbum())
                    .setContentIntent(contentIntent)
                    .setOngoing(foregroundMode && state == PlaybackStateCompat.STATE_PLAYING)
                    .build());
        }
    }
}
