/*
 * Posted 400 ms after the progress run ends, this starts the wave stage on the layout.
 */
package com.fenrolia.ui.tour;

final class TourAnimFrameLayout$7$1 implements Runnable
{
    private TourAnimFrameLayout$7 owner;

    TourAnimFrameLayout$7$1( TourAnimFrameLayout$7 o )
    {
        owner = o;
    }


    public final void run()
    {
        owner.layout.waveAnim();
    }
}
