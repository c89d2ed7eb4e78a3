/*
 * Passes each value of the 0 to 100 integer animator to the icon's progress over its 2000 ms run.
 * With the default easing, the value is 50 at the halfway point. The cast holds because ofInt
 * yields Integers.
 */
package com.fenrolia.ui.tour;

import android.animation.ValueAnimator;

//线条图片Progress动画
final class TourAnimFrameLayout$6 implements ValueAnimator.AnimatorUpdateListener
{
	private TourAnimFrameLayout layout;

    TourAnimFrameLayout$6( TourAnimFrameLayout tourAnimFrameLayout )
    {
        layout = tourAnimFrameLayout;
    }


    public final void onAnimationUpdate( ValueAnimator animation )
    {
        int currentValue = (Integer) animation.getAnimatedValue();
        layout.ivMain.setProgress( currentValue );
    }
}
