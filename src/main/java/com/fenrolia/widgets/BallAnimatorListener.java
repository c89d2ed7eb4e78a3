/*
 * Per-frame update for BallView's animation: it stores the animated degree on the view and shifts
 * the two balls symmetrically about the view centre, then redraws.
 */
package com.fenrolia.widgets;

import android.animation.ValueAnimator;

class BallAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    private BallView ballView;

    BallAnimatorListener(BallView ballView) {
        this.ballView = ballView;
    }

    /**
     * Notifies the occurrence of another frame of the animation.
     *
     * @param animation The animation being updated.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final float degree = (Float) animation.getAnimatedValue();
        this.ballView.coincidenceDegree = degree;

        // The offset shrinks as the degree grows: with radius 49, degree 1 gives 0 (balls stacked)
        // and degree 0.3 gives 34.3 px on each side.
        float paddingY = (1f - degree) * ballView.leftBall.radius;
        this.ballView.leftBall.centerX = this.ballView.centerX - paddingY;
        this.ballView.rightBall.centerX = this.ballView.centerX + paddingY;
        this.ballView.invalidate();
    }
}
