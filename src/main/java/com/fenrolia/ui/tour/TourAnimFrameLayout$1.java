/*
 * Runs when the hand has finished rising. It slides the hand and the icon container sideways by
 * the clone offset while the green layer slides in from beyond its edge, all over 800 ms. Its end
 * listener holds this object to reach the layout for the next stage.
 */
package com.fenrolia.ui.tour;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.BounceInterpolator;

//图前和图后平移到中间
final class TourAnimFrameLayout$1 extends AnimatorListenerAdapter
{
    /**
     * Package-visible so the next stage's listener can reach the layout through its owner.
     */
    final TourAnimFrameLayout layout;

    private float offsetX;

    private ObjectAnimator greenAnimator;

    TourAnimFrameLayout$1( TourAnimFrameLayout tourAnimFrameLayout2, float offsetX2 )
    {
        layout = tourAnimFrameLayout2;
        offsetX = offsetX2;
    }


    //移动完成
    @Override
    public final void onAnimationEnd( Animator animation )
    {
        ObjectAnimator frameContentAnim;
        AnimatorSet animatorSet = new AnimatorSet();

        //图前平移
        ObjectAnimator o = ObjectAnimator.ofFloat( layout.handView, "translationX", 0, offsetX );

        //平移
        frameContentAnim = ObjectAnimator.ofFloat( layout.frameContent, "translationX", 0, offsetX );
        //绿色图层平移
        if ( !layout.isRtl )
        {
            // Starts the green layer left of rest by its measured width plus 25 dp and moves it to
            // 0. At a width of 200 px and density 2, it travels from -250 px to 0. The RTL branch
            // mirrors this from the right.
            greenAnimator = ObjectAnimator.ofFloat( layout.ivGreen, "translationX", -layout.ivGreen.getMeasuredWidth() - TourAnimFrameLayout.dip2px( layout.getContext(), 25 ), 0);
        } else
        {
            greenAnimator = ObjectAnimator.ofFloat( layout.ivGreen, "translationX", layout.ivGreen.getMeasuredWidth() + TourAnimFrameLayout.dip2px( layout.getContext(), 25 ), 0);
        }

        greenAnimator.setDuration( 800 );
        // The set's duration overrides each child's own, so all three moves last 800 ms.
        animatorSet.setDuration( 800 );

        animatorSet.playTogether( o, frameContentAnim, greenAnimator);
        animatorSet.addListener( new TourAnimFrameLayout$1$1( this ) );

        layout.ivGreen.setVisibility( View.VISIBLE );
        layout.ivMain.animate().alpha( 0.3f ).alpha( 0.7f ).setDuration( 800 ).start();
        layout.ivGreen.animate().alpha( 0 ).alpha( 1 ).setDuration( 800 ).setInterpolator( new BounceInterpolator() ).start();
        animatorSet.start();
        greenAnimator.start();
    }
}
