/*
 * Receives the result of the native ad request started by AppNotFoundPresenter: a failure is only
 * logged, while success gives the first ad to the view and registers the presenter for its click
 * events.
 */
package com.fenrolia.ui;

import com.fenrolia.ads.AdLoadListener;
import com.fenrolia.ads.nativead.NativeAdBase;
import com.fenrolia.analytics.EventReporter;

import java.util.List;

final class AppNotFoundAdCallback implements AdLoadListener<NativeAdBase> {
   private AppNotFoundPresenter presenter;
   private AppNotFoundView view;

   AppNotFoundAdCallback(AppNotFoundPresenter p, AppNotFoundView v) {
      this.presenter = p;
      this.view = v;
   }

   @Override
   public final void onAdLoadFailed() {
      EventReporter.trackDeviceInfo("event_app_not_found_kika_ad_load_failed");
   }

   @Override
   public final void onAdsLoaded(List<NativeAdBase> ad) {
      EventReporter.trackDeviceInfo("event_app_not_found_kika_ad_load_success");
      NativeAdBase ad1 = ad.get(0);
      ad1.addListener(this.presenter);
      this.view.showAd(ad1);
      // Once an ad is on screen, the presenter's install button ignores clicks because it checks
      // this flag.
      this.presenter.installStarted = true;
   }
}
