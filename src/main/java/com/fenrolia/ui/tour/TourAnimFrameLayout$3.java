/*
 * Posted 150 ms into the stream stage, this reveals and starts the first line, after the third and
 * fourth lines that start at once.
 */
package com.fenrolia.ui.tour;

import android.view.View;

//线1飞入动画
final class TourAnimFrameLayout$3 implements Runnable
{
	private TourAnimFrameLayout layout;
	TourAnimFrameLayout$3( TourAnimFrameLayout tourAnimFrameLayout )
    {
        layout = tourAnimFrameLayout;
    }

    @Override
    public final void run()
    {
        layout.oneStream.setVisibility(View.VISIBLE);
        layout.oneStream.start();
    }
}
