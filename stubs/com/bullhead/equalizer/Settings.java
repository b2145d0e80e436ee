// Stand-in for the equalizer fragment library, which no registry here serves: the settings that
// the app hands it.
package com.bullhead.equalizer;

public class Settings {
    public static boolean isEqualizerEnabled;
    /** The values below were restored by the app. */
    public static boolean isEqualizerReloaded;
    public static int[] seekbarpos;
    public static int presetPos;
    public static short reverbPreset;
    public static short bassStrength;
    /** The values the equalizer holds now. */
    public static EqualizerModel equalizerModel;
}
