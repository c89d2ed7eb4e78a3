/*
 * Applies each animated integer as the height of the banner's background image; showBanner
 * animates it from 24 dp to 203 dp.
 */
package com.fenrolia.ui.ads;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

final class AdHeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

   private NativeAdBanner owner;

   AdHeightAnimatorListener(NativeAdBanner owner) {
      this.owner = owner;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      this.owner.bgImage.setVisibility(View.VISIBLE);
      int height = (Integer) animator.getAnimatedValue();
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.owner.bgImage.getLayoutParams();
      // The new height is written to the layout params, and requestLayout makes it take effect on
      // the next layout pass.
      layoutParams.height = height;
      this.owner.bgImage.setLayoutParams(layoutParams);
      this.owner.bgImage.requestLayout();
   }
}
