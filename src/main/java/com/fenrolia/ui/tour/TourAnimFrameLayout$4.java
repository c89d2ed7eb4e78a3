/*
 * Posted 100 ms into the stream stage through the third line's queue, this reveals and starts the
 * second line.
 */
package com.fenrolia.ui.tour;

import android.view.View;

//线2飞入动画
final class TourAnimFrameLayout$4 implements Runnable
{
	private TourAnimFrameLayout layout;
	TourAnimFrameLayout$4( TourAnimFrameLayout tourAnimFrameLayout )
    {
        layout = tourAnimFrameLayout;
    }


    public final void run()
    {
        layout.twoStream.setVisibility( View.VISIBLE );
        layout.twoStream.start();
    }
}
