package com.fenrolia.ui.ads;

import android.graphics.Rect;
import android.view.TouchDelegate;

/**
 * Widens the call-to-action tap area to the whole ad view.
 */
final class AdTouchAreaRunnable implements Runnable {

   private AdHideEndListener owner;

   AdTouchAreaRunnable(AdHideEndListener owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      Rect rect = new Rect();
      // Read when this runs, after the fade-in has ended, so the rect reflects final layout.
      this.owner.owner.adView.getHitRect(rect);
      // Forward touches on the whole ad view to the call-to-action button.
      this.owner.owner.adView.setTouchDelegate(new TouchDelegate(rect, this.owner.owner.ctaButton));
   }
}
