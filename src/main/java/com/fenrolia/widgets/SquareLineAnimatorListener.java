package com.fenrolia.widgets;

import android.animation.ValueAnimator;

class SquareLineAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    private SquareLine line;

    SquareLineAnimatorListener(SquareLine line) {
        this.line = line;
    }

    /**
     * Notifies the occurrence of another frame of the animation.
     *
     * @param animation The animation being updated.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Stores progress for the next onDraw. postInvalidate schedules that redraw and can be
        // called from any thread.
        line.progress = (Float) animation.getAnimatedValue();
        line.postInvalidate();
    }
}
