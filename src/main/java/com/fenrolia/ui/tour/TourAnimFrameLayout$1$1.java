/*
 * Runs when the sideways slide ends. It switches the label to the cloning text, then lowers and
 * fades the hand, hides the green layer and flashes the icon. Last, it starts the line stream
 * stage.
 */
package com.fenrolia.ui.tour;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import com.fenrolia.R;

final class TourAnimFrameLayout$1$1 extends AnimatorListenerAdapter
{
    private TourAnimFrameLayout$1 owner;

    TourAnimFrameLayout$1$1( TourAnimFrameLayout$1 o )
    {
        owner = o;
    }


    @Override
    public final void onAnimationEnd( Animator animation )
    {
        owner.layout.cloneName.setText( owner.layout.getResources().getString( R.string.clone_cloning,
                owner.layout.getResources().getString( R.string.app_name ) ) );

        // Moves the hand down from rest by its own measured height, undoing the rise that opened
        // the tour.
        ObjectAnimator cao = ObjectAnimator.ofFloat( owner.layout.handView, "translationY", 0, owner.layout.handHeight );
        cao.setDuration( 800 );
        cao.start();
        owner.layout.fadeOutView( owner.layout.handView, null );
        owner.layout.ivGreen.setVisibility( View.INVISIBLE );

        owner.layout.ivMain.animate().alpha( 0.7f ).alpha( 1 ).setDuration( 100 ).start();
        owner.layout.streamAnim();
    }


}
