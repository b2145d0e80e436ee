/*
 * Draws a white play or pause glyph scaled to the view's current size. showPlay and showPause
 * switch a flag, set the spoken content description and invalidate the view so that onDraw
 * repaints.
 */
package com.cylatro.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The player's play/pause button: draws a play triangle or two pause bars.
 */
public class PlayPauseView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * The constructor calls showPlay, so a new view shows the play triangle.
     */
    private boolean pauseShown;

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        showPlay();
    }

    public void showPlay() {
        pauseShown = false;
        setContentDescription("Play");
        invalidate();
    }

    public void showPause() {
        pauseShown = true;
        setContentDescription("Pause");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        if (pauseShown) {
            // Shapes are placed at fractions of the width and height, so the glyph scales with the
            // view: on a 100 by 100 view the first bar spans x 28 to 44 and y 25 to 75.
            canvas.drawRect(w * 0.28f, h * 0.25f, w * 0.44f, h * 0.75f, paint);
            canvas.drawRect(w * 0.56f, h * 0.25f, w * 0.72f, h * 0.75f, paint);
        } else {
            // The path is reused on every draw, so it is reset before the triangle is added again.
            path.reset();
            path.moveTo(w * 0.32f, h * 0.22f);
            path.lineTo(w * 0.78f, h * 0.5f);
            path.lineTo(w * 0.32f, h * 0.78f);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
