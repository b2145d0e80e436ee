/*
 * Sends a debug message to Android's Log.d under the given tag.
 */
package com.cylatro.audiostream;

import android.util.Log;

public class AudioLog {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
