/*
 * Posted 1800 ms after the wave stage begins, this starts the final slide-up and fade toward home.
 */
package com.fenrolia.ui.tour;

//home页面渐隐动画
final class TourAnimFrameLayout$10 implements Runnable
{
	private TourAnimFrameLayout layout;

    TourAnimFrameLayout$10( TourAnimFrameLayout tourAnimFrameLayout2 )
    {
        layout = tourAnimFrameLayout2;
    }


    public final void run()
    {
        layout.startHomeAnim();
    }
}
