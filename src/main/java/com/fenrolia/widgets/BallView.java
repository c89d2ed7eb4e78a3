/*
 * Custom view that draws two translucent white circles of equal size. A size change centres both
 * in the view and sizes them to the shorter side. start() runs a one-second decelerating animation
 * whose listener writes coincidenceDegree and the balls' horizontal centres, moving them from
 * stacked to spread apart.
 */
package com.fenrolia.widgets;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class BallView extends View {
    private Paint ballPaint;
    private int width;
    private int height;
    private int ballColor;
    float coincidenceDegree;
    Ball leftBall;
    Ball rightBall;
    private float centerY;
    float centerX;

    public BallView(Context context) {
        super(context);
        init();
    }

    public BallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ballColor = Color.parseColor("#ffffff");
        // Target degree for start(); the animation listener overwrites this field on every frame.
        coincidenceDegree = 0.3f;
        leftBall = new Ball();
        rightBall = new Ball();

        // init paint
        ballPaint = new Paint();
        ballPaint.setAntiAlias(true);
        ballPaint.setColor(ballColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = getWidth();
        this.height = getHeight();
        this.configSize();
    }

    /**
     * Before the first size change both balls have radius 0, so nothing visible is drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        this.leftBall.draw(canvas, ballPaint);
        this.rightBall.draw(canvas, ballPaint);
        canvas.restore();
    }

    private void configSize() {
        // Integer division: width 100 and height 80 give 80 / 2 - 1 = 39, so each ball fits the
        // shorter side with a 1 px margin.
        final float radius = Math.min(this.width, this.height) / 2 - 1;
        this.centerX = this.width / 2;
        this.centerY = this.height / 2;

        this.leftBall.radius = this.rightBall.radius = radius;
        // Both balls start at the centre; the animation changes only their horizontal positions.
        this.leftBall.centerX = this.rightBall.centerX = this.width / 2;
        this.leftBall.centerY = this.rightBall.centerY = this.height / 2;
        // 0xbc is 188 of 255, so the overlapping area of the two balls looks more opaque.
        this.leftBall.alpha = this.rightBall.alpha = 0xbc;
    }

    private Animator configAnimator(float fromDegree, float toDegree) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromDegree, toDegree);
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new BallAnimatorListener(this));
        return valueAnimator;

    }

    public void start() {
        // The target is read from coincidenceDegree, which running frames rewrite, so a second
        // start() during an animation aims at the current degree rather than 0.3.
        Animator animator = configAnimator(1F, this.coincidenceDegree);
        animator.start();
    }
}
