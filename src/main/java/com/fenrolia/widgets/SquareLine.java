/*
 * Animated horizontal line view. A shared progress fraction, written per frame by one of two
 * listener classes, sets where a gradient segment about four sevenths of the width starts. A
 * second copy shifted one full width left makes the segment wrap around the left edge. start()
 * cancels any earlier animator and plays a linear pass four times, forward or, when isRtl is set,
 * backward; releaseAnimation() cancels a running one.
 */
package com.fenrolia.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class SquareLine extends View {

    private Paint paint;
    private Shader mShader;
    private Shader mShader1;

    private Shader mShader2;
    private Shader mShader11;
    private int delayTime = 500;
    private ValueAnimator valueA;

    public SquareLine(Context context) {
        super(context);
        init();
    }

    private boolean isRtl = false;

    public SquareLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#259b24"));
        paint.setStrokeWidth(dip2px(getContext(), 3));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画线
        int y = getMeasuredHeight();
        int yy = getMeasuredWidth();
        // Segment length is dy << 2, four integer sevenths: width 700 gives dy 100 and a 400 px
        // segment.
        int dy = yy / 7;

        if (isRtl) {
            // The gradient runs from the right end (white) to the left end (grey), so the grey end
            // leads as the segment moves left.
            mShader = new LinearGradient(yValue(progress, dy) + (dy << 2), y / 2, yValue(progress, dy), y / 2, new int[]{
                    Color.WHITE, Color.GRAY}, null, Shader.TileMode.REPEAT);
            paint.setShader(mShader);
            canvas.drawLines(new float[]{yValue(progress, dy), y / 2, yValue(progress, dy) + (dy << 2), y / 2}, paint);

            // The copy is shifted left by one width: at progress 0.8 in a 700 px view the segment
            // spans 560 to 960 and the copy −140 to 260, so the part past the right edge reappears
            // on the left.
            mShader11 = new LinearGradient(yValue(progress, dy) - yy, y / 2, yValue(progress, dy) + (dy << 2) - yy, y / 2, new int[]{
                    Color.WHITE, Color.GRAY}, null, Shader.TileMode.REPEAT);
            paint.setShader(mShader11);
            canvas.drawLines(new float[]{yValue(progress, dy) - yy, y / 2, yValue(progress, dy) + (dy << 2) - yy, y / 2}, paint);
        } else {
            // Here white is at the left end and grey at the right, so grey leads as the segment
            // moves right.
            mShader2 = new LinearGradient(yValue(progress, dy), y / 2, yValue(progress, dy) + (dy << 2), y / 2, new int[]{
                    Color.WHITE, Color.GRAY}, null, Shader.TileMode.REPEAT);
            paint.setShader(mShader2);
            canvas.drawLines(new float[]{yValue(progress, dy), y / 2, yValue(progress, dy) + (dy << 2), y / 2}, paint);

            mShader11 = new LinearGradient(yValue(progress, dy) - yy, y / 2, yValue(progress, dy) + (dy << 2) - yy, y / 2, new int[]{
                    Color.WHITE, Color.GRAY}, null, Shader.TileMode.REPEAT);
            paint.setShader(mShader11);
            canvas.drawLines(new float[]{yValue(progress, dy) - yy, y / 2, yValue(progress, dy) + (dy << 2) - yy, y / 2}, paint);
        }
    }

    public void start() {

        // Cancelled and dropped first, so two animators never write progress at the same time.
        if (valueA != null) {
            valueA.cancel();
            valueA = null;
        }

        if (isRtl) {
            valueA = getRtlValueAnimator();
        } else {
            valueA = getValueAnimator();
        }
        // Three repeats mean four passes of delayTime each, 2000 ms in total at the default 500.
        valueA.setRepeatCount(3);
        valueA.setRepeatMode(ValueAnimator.RESTART);
        valueA.start();
    }

    /**
     * Fraction of the width from 0 to 1; package-private so both listeners can write it and
     * request a redraw. At 0, before start(), the segment is drawn from the left edge.
     */
    float progress = 0f;

    private ValueAnimator getValueAnimator() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0F, 1F);
        valueAnimator.setDuration(delayTime);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new SquareLineAnimatorListener(this));
        return valueAnimator;
    }

    private ValueAnimator getRtlValueAnimator() {
        // Runs from 1 down to 0, so in RTL the segment travels leftward.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1F, 0F);
        valueAnimator.setDuration(delayTime);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new SquareLineRtlAnimatorListener(this));
        return valueAnimator;
    }

    private float yValue(float progress, int part) {
        int xx = getMeasuredWidth();
        return progress * getMeasuredWidth();
    }

    /**
     * Changes only the paint's alpha, not the view's; a later setColor call replaces it with the
     * alpha of the colour string.
     */
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    /**
     * Takes effect on the next start(), because the duration is read only when an animator is
     * built.
     */
    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    public void setColor(String odd) {
        paint.setColor(Color.parseColor(odd));
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 3 dip at density 2.75 gives 8.25 +
     * 0.5 = 8.75, so 8.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Read by both start() and onDraw, so set it before start() to keep the direction and the
     * gradient orientation consistent.
     */
    public void setIsRtl(boolean isRtl) {
        this.isRtl = isRtl;
    }

    /**
     * Only a running animator is cancelled and cleared; a finished one stays referenced until the
     * next start() replaces it.
     */
    public void releaseAnimation() {
        if (valueA != null && valueA.isRunning()) {
            valueA.cancel();
            valueA = null;
        }
    }
}
