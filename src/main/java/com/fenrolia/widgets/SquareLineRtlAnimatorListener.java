package com.fenrolia.widgets;

import android.animation.ValueAnimator;

class SquareLineRtlAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    private SquareLine line;

    SquareLineRtlAnimatorListener(SquareLine line) {
        this.line = line;
    }

    /**
     * Notifies the occurrence of another frame of the animation.
     *
     * @param animation The animation being updated.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Same as the forward listener, except the animated value here falls from 1 to 0.
        line.progress = (Float) animation.getAnimatedValue();
        line.postInvalidate();
    }
}
