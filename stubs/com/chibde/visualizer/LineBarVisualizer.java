// Stand-in for the LineBarVisualizer view library, which no registry here serves: it draws a
// flat line of bars in its colour and does not listen to the audio session.
package com.chibde.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LineBarVisualizer extends View {
    private final Paint paint = new Paint();
    private float density = 50;

    public LineBarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** How many bars are drawn across the width. */
    public void setDensity(float density) {
        this.density = density;
        invalidate();
    }

    public void setPlayer(int audioSessionId) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barWidth = getWidth() / density;
        float baseline = getHeight() / 2f;
        for (int i = 0; i < density; i++) {
            canvas.drawRect(i * barWidth, baseline - 2, (i + 0.6f) * barWidth, baseline + 2, paint);
        }
    }
}
