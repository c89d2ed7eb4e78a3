/*
 * Listens on the last slide-up animator; when it ends, it tells the registered callback the tour
 * is done, skipping a null listener such as after the host is destroyed.
 */
package com.fenrolia.ui.tour;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class TourAnimFrameLayout$2 extends AnimatorListenerAdapter
{
	private TourAnimFrameLayout layout;

    TourAnimFrameLayout$2( TourAnimFrameLayout tourAnimFrameLayout )
    {
        layout = tourAnimFrameLayout;
    }


    @Override
    public final void onAnimationEnd( Animator animation )
    {
        if ( layout.listener != null )
        {
        	layout.listener.onFinished();
        }
    }
}
