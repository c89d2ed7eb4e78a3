/*
 * Drives the screen shown when an app cannot be found. On creation it starts a native ad request
 * whose result AppNotFoundAdCallback delivers to the view, and its click handler routes two
 * buttons to the store page or to the dual-app family screen. installStarted is shared with that
 * callback and gates the install button. When the activity is destroyed, the request's listener is
 * cleared so a late ad result no longer reaches the callback.
 */
package com.fenrolia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fenrolia.ads.nativead.AdListener2;
import com.fenrolia.ads.nativead.NativeAdBase;
import com.fenrolia.ads.placement.NativeLoadRequestBuilder;
import com.fenrolia.ads.placement.PlacementLoader;
import com.fenrolia.analytics.EventReporter;
import com.fenrolia.ui.base.BasePresenter;
import com.fenrolia.ui.family.DualFamilyActivity;
import com.fenrolia.utility.MarketHelper;

public final class AppNotFoundPresenter extends BasePresenter implements View.OnClickListener, AdListener2 {
   private NativeLoadRequestBuilder adPlacement;
   boolean installStarted;
   private PlacementLoader adLoader;

   public AppNotFoundPresenter(AppNotFoundView v, Context c) {
      super(v);
      v.showLoading();
      v.hideLoading();
      this.adLoader = new PlacementLoader(c.getApplicationContext(), 8);
      this.adPlacement = new NativeLoadRequestBuilder();
      this.adPlacement.setListener(new AppNotFoundAdCallback(this, v));
      this.adLoader.load(this.adPlacement.build());
   }

   @Override
   public final void onClick(View v) {
      if(v.getId() == 2131493043) {
         // If no app can open the market link, a toast is shown and nothing is launched.
         if(!MarketHelper.getInstance().canResolveMarket()) {
            Toast.makeText(v.getContext(), 2131034168, 0).show();
         } else if(!this.installStarted) {
            EventReporter.trackDeviceInfo("event_app_not_found_install_now");
            // The market link is built from a string resource, the store activity is started and
            // this screen closes.
            this.startIntent(MarketHelper.createViewIntent(MarketHelper.buildMarketUri(this.getString(2131034231))));
            this.finishActivity();
         }
      } else if(v.getId() == 2131493044) {
         EventReporter.trackDeviceInfo("event_app_not_found_more_dual_app");
         this.startIntent(new Intent(this.activity, DualFamilyActivity.class));
      }

   }

   @Override
   public final void onAdClicked(NativeAdBase adProvider) {
      // Ad clicks are reported with the ad's record converted to a map.
      EventReporter.trackEvent("event_app_not_found_kika_ad_on_click", EventReporter.buildAdRecord2(adProvider).toHashMap());
   }

   @Override
   public final void onAdShown(NativeAdBase adProvider) {
   }

   @Override
   public final void onActivityDestroyed(Activity activity) {
      super.onActivityDestroyed(activity);
      // Clearing the listener stops a load that finishes after destruction from calling the
      // callback and touching the view.
      if(this.adPlacement != null) {
         this.adPlacement.setListener(null);
      }

   }
}
