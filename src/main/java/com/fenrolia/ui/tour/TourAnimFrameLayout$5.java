/*
 * Posted 50 ms into the stream stage, this reveals and starts the fifth line, the earliest of the
 * delayed ones.
 */
package com.fenrolia.ui.tour;

import android.view.View;

//线5飞入动画
final class TourAnimFrameLayout$5 implements Runnable
{
	private TourAnimFrameLayout layout;

    TourAnimFrameLayout$5( TourAnimFrameLayout tourAnimFrameLayout )
    {
        layout = tourAnimFrameLayout;
    }


    public final void run()
    {
    	layout.fiveStream.setVisibility( View.VISIBLE );
    	layout.fiveStream.start();
    }
}
