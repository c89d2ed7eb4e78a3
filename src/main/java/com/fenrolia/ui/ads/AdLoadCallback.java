/*
 * Routes the result of the request started in NativeAdBanner.loadAd. On failure it clears
 * isShowing and reports a failed show; on success it binds the first ad, passes the list to a_2.a
 * and reports a successful show.
 */
package com.fenrolia.ui.ads;

import com.fenrolia.DAApp;
import com.fenrolia.ads.AdLoadListener;
import com.fenrolia.ads.nativead.NativeAdBase;
import com.fenrolia.analytics.EventReporter;

import java.util.List;

final class AdLoadCallback implements AdLoadListener<NativeAdBase> {
   private NativeAdBanner banner;

   AdLoadCallback(NativeAdBanner banner) {
      this.banner = banner;
   }

   @Override
   public final void onAdLoadFailed() {
      this.banner.isShowing = false;
      EventReporter.trackDualAppAdShow(false);
   }

   @Override
   public final void onAdsLoaded(List<NativeAdBase> ads) {
      this.banner.bindAd(ads.get(0));
      android.support.v4.b.a.a_2.a(DAApp.getInstance(), ads);
      EventReporter.trackDualAppAdShow(true);
   }
}
