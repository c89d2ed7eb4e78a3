package com.fenrolia.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.fenrolia.R;

/**
 * Two balls circling the centre, distance apart; the one in front grows to maxRadius while the one
 * behind shrinks to minRadius. One turn takes a second.
 */
public class TwoBallRotationProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Ball oneBall = new Ball();
    private final Ball twoBall = new Ball();
    private int oneBallColor;
    private int twoBallColor;
    private int distance;
    private float maxRadius;
    private float minRadius;
    private ValueAnimator animator;
    private Runnable endAction;

    public TwoBallRotationProgressBar(Context context) {
        this(context, null);
    }

    public TwoBallRotationProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoBallRotationProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        oneBallColor = getResources().getColor(R.color.first_ball_color);
        twoBallColor = getResources().getColor(R.color.second_ball_color);
        oneBall.alpha = twoBall.alpha = 0xff;
        setAngle(0);
    }

    public void setOneBallColor(int color) {
        oneBallColor = color;
    }

    public void setTwoBallColor(int color) {
        twoBallColor = color;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
    }

    public void setMinRadius(float minRadius) {
        this.minRadius = minRadius;
    }

    public void startAnimator() {
        stopAnimator();
        animator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAngle((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                runEndAction();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                runEndAction();
            }
        });
        animator.start();
    }

    /**
     * Stops at once; a pending endAnimator action does not run.
     */
    public void stopAnimator() {
        endAction = null;
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Runs the action when the current turn ends, or the turning ends, or at once when the balls
     * are not turning.
     */
    public void endAnimator(Runnable action) {
        if (animator != null && animator.isRunning()) {
            endAction = action;
        } else {
            action.run();
        }
    }

    private void runEndAction() {
        if (endAction != null) {
            Runnable action = endAction;
            stopAnimator();
            action.run();
        }
    }

    private void setAngle(float angle) {
        float offset = distance / 2f * (float) Math.cos(angle);
        float depth = (float) Math.sin(angle);
        float middle = (maxRadius + minRadius) / 2f;
        float swing = (maxRadius - minRadius) / 2f;
        oneBall.centerX = getWidth() / 2f + offset;
        twoBall.centerX = getWidth() / 2f - offset;
        oneBall.centerY = twoBall.centerY = getHeight() / 2f;
        oneBall.radius = middle + swing * depth;
        twoBall.radius = middle - swing * depth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Ball back = oneBall.radius < twoBall.radius ? oneBall : twoBall;
        Ball front = back == oneBall ? twoBall : oneBall;
        paint.setColor(back == oneBall ? oneBallColor : twoBallColor);
        back.draw(canvas, paint);
        paint.setColor(front == oneBall ? oneBallColor : twoBallColor);
        front.draw(canvas, paint);
    }
}
