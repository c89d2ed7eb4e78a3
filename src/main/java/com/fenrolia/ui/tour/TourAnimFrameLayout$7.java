/*
 * Runs when the 2000 ms progress animator ends. It removes the line container from layout and
 * shows the loading text. After a 400 ms pause posted on the icon, it starts the wave stage.
 */
package com.fenrolia.ui.tour;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.fenrolia.R;

//线条动画结束，进行水波纹动画
final class TourAnimFrameLayout$7 extends AnimatorListenerAdapter
{
	final TourAnimFrameLayout layout;

    TourAnimFrameLayout$7( TourAnimFrameLayout tourAnimFrameLayout2 )
    {
        layout = tourAnimFrameLayout2;
    }

    @Override
    public final void onAnimationEnd( Animator animation )
    {
        layout.sreamContent.setVisibility( View.GONE );
        layout.cloneName.setText( layout.getResources().getString( R.string.clone_loading ) );
        layout.ivMain.postDelayed( new TourAnimFrameLayout$7$1( this ), 400 );
    }
}
