package com.cylatro.audiostream;

/**
 * The audio session of AudioPlayer's MediaPlayer, for the visualizer and the equalizer.
 */
public class AudioSession {
    public static int audioSessionId;
    /** The session id that the visualizer attaches to. */
    public static int player;
}
