/*
 * When the slide layout's fade-in ends, posts AdTouchAreaRunnable on the ad view through RtlUtils,
 * so touches anywhere in the view's hit rectangle go to the call-to-action button.
 */
package com.fenrolia.ui.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.fenrolia.utility.RtlUtils;

final class AdHideEndListener extends AnimatorListenerAdapter {

   /**
    * Package-visible because AdTouchAreaRunnable reaches the banner through it.
    */
   final NativeAdBanner owner;

   AdHideEndListener(NativeAdBanner adBanner) {
      this.owner = adBanner;
   }

   @Override
   public final void onAnimationEnd(Animator animation) {
      RtlUtils.post(this.owner.adView, new AdTouchAreaRunnable(this));
   }
}
