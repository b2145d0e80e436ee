package com.cylatro.config;

/**
 * The equalizer values that EqualizerActivity saves as JSON under "equalizer".
 */
public class EqualizerSettings {
    public short bassStrength = 0;
    public int presetPosition = 0;
    public short reverbPreset = 0;
    public int[] bandLevels = new int[5];
}
