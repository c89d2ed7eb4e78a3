/*
 * Applies each animated integer as the width of the banner's background image, for the animation
 * started in AdImageLoadCallback that runs from 0 to the screen width plus 24 dp.
 */
package com.fenrolia.ui.ads;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

final class AdWidthAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

   private NativeAdBanner owner;

   AdWidthAnimatorListener(NativeAdBanner owner) {
      this.owner = owner;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      this.owner.bgImage.setVisibility(View.VISIBLE);
      int width = (Integer) animator.getAnimatedValue();
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.owner.bgImage.getLayoutParams();
      // The width is written to the layout params, and requestLayout applies it on the next layout
      // pass.
      layoutParams.width = width;
      this.owner.bgImage.setLayoutParams(layoutParams);
      this.owner.bgImage.requestLayout();
   }
}
