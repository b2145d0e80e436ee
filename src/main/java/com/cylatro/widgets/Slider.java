package com.cylatro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A track with a thumb between min and max. When the user lets go of the thumb, the listener is
 * asked to seek to the value.
 */
public class Slider extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    private ValueListener valueListener;

    public interface ValueListener {
        void onSeekRequested(int position);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(this);
    }

    public void setValue(int value) {
        setProgress(value);
    }

    public void setOnValueChangedListener(ValueListener listener) {
        valueListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (valueListener != null) {
            valueListener.onSeekRequested(getProgress());
        }
    }
}
