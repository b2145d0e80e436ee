package com.cylatro.audiostream;

import com.cylatro.model.MediaMetaData;

/**
 * Callbacks from AudioPlayer, made on the main thread.
 */
public interface PlaybackListener {
    /** A PlaybackStateCompat state. */
    void onPlaybackStateChanged(int state);

    /** The song was loaded and starts playing. */
    void onSongStarted(int index, MediaMetaData song);

    /** The song now chosen, before it has loaded. */
    void onSongChanged(int index, MediaMetaData song);

    /** The position in milliseconds, about each second while playing. */
    void onProgressUpdated(int progress);

    void onSongCompleted(int index, MediaMetaData song);

    /** The player was reset to load another song. */
    void onPlaybackReset();
}
