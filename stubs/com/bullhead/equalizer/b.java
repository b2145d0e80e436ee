// Stand-in for the equalizer fragment library, which no registry here serves: the equalizer's
// values. e, g, h and i set the bass strength, preset position, reverb preset and band levels;
// a, b, c and d read them.
package com.bullhead.equalizer;

public class b {
    private short bassStrength;
    private int presetPosition;
    private short reverbPreset;
    private int[] bandLevels;

    public void e(short bassStrength) {
        this.bassStrength = bassStrength;
    }

    public void g(int presetPosition) {
        this.presetPosition = presetPosition;
    }

    public void h(short reverbPreset) {
        this.reverbPreset = reverbPreset;
    }

    public void i(int[] bandLevels) {
        this.bandLevels = bandLevels;
    }

    public short a() {
        return bassStrength;
    }

    public int b() {
        return presetPosition;
    }

    public short c() {
        return reverbPreset;
    }

    public int[] d() {
        return bandLevels;
    }
}
