package com.fenrolia.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;

class Ball {
    public float centerX;
    public float centerY;
    public float radius;
    public int alpha;

    /**
     * Draws the circle.
     *
     * @param canvas the canvas
     * @param paint  the paint to be used for drawing
     */
    public final void draw(Canvas canvas, Paint paint) {
        // The paint is shared, so alpha is set before each circle and every ball draws with its
        // own value.
        paint.setAlpha(alpha);
        canvas.drawCircle(centerX, centerY, radius, paint);
    }
}
