/*
 * Posted 600 ms after the first wave, this grows the third wave to 3.5x while fading it over 1500
 * ms; ViewPropertyAnimator starts this by itself.
 */
package com.fenrolia.ui.tour;

import android.view.ViewPropertyAnimator;

//第三个水波纹放大
final class TourAnimFrameLayout$9 implements Runnable
{
    private ViewPropertyAnimator animator;

    TourAnimFrameLayout$9( ViewPropertyAnimator animator )
    {
        this.animator = animator;
    }


    public final void run()
    {
        animator.scaleX( 3.5f ).scaleY( 3.5f ).alpha( 0 ).setDuration( 1500 );
    }
}
