/*
 * Closes the banner window when its root layout is tapped, first reporting the skip with byButton
 * when an ad is set.
 */
package com.fenrolia.ui.ads;

import android.view.View;

import com.fenrolia.ads.nativead.NativeAdBase;
import com.fenrolia.analytics.EventReporter;

final class AdCloseClickListener implements View.OnClickListener {
   private NativeAdBanner owner;
   private NativeAdBase adProvider;

   AdCloseClickListener(NativeAdBanner owner, NativeAdBase adProvider) {
      this.owner = owner;
      this.adProvider = adProvider;
   }

   @Override
   public final void onClick(View v) {
      if(this.adProvider != null) {
         EventReporter.trackSkipDualAppAdClick(this.adProvider.getSocialContext(), this.adProvider.getAdKind().getOrdinal(), "byButton");
      }

      // Removes the same view that NativeAdBanner added through the shared window manager.
      this.owner.windowManager.removeView(this.owner.adView);
   }
}
