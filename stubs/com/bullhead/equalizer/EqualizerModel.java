// Stand-in for the equalizer fragment library, which no registry here serves: the equalizer's
// values.
package com.bullhead.equalizer;

public class EqualizerModel {
    private short bassStrength;
    private int presetPos;
    private short reverbPreset;
    private int[] seekbarpos;

    public void setBassStrength(short bassStrength) {
        this.bassStrength = bassStrength;
    }

    public void setPresetPos(int presetPos) {
        this.presetPos = presetPos;
    }

    public void setReverbPreset(short reverbPreset) {
        this.reverbPreset = reverbPreset;
    }

    public void setSeekbarpos(int[] seekbarpos) {
        this.seekbarpos = seekbarpos;
    }

    public short getBassStrength() {
        return bassStrength;
    }

    public int getPresetPos() {
        return presetPos;
    }

    public short getReverbPreset() {
        return reverbPreset;
    }

    public int[] getSeekbarpos() {
        return seekbarpos;
    }
}
