/*
 * When the banner's width animation ends, calls showBanner to run the height growth and the
 * slide-in fade.
 */
package com.fenrolia.ui.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class AdShowEndListener extends AnimatorListenerAdapter {

   private NativeAdBanner owner;

   AdShowEndListener(NativeAdBanner owner) {
      this.owner = owner;
   }

   @Override
   public final void onAnimationEnd(Animator animation) {
      this.owner.showBanner();
   }
}
