package com.cylatro.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A thin horizontal line filled to the played percentage of the song.
 */
public class LineProgress extends ProgressBar {
    public LineProgress(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    /** Percent from 0 to 100. */
    public void setLineProgress(int percent) {
        setProgress(percent);
    }
}
