/*
 * Runs the splash screen as a timed chain of handler messages while an ad may load in parallel.
 * The constructor posts the first message and, once the guide has been shown and the loader is
 * ready, starts a native ad request whose first result is kept in ad. Each step shows a text and
 * schedules the next one 3 seconds later; the last step posts run through the view. run picks the
 * next screen: the tour on first use, the loaded ad if it arrived in time, otherwise home, and
 * then finishes the activity.
 */
package com.fenrolia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.fenrolia.DAApp;
import com.fenrolia.ads.AdLoadListener;
import com.fenrolia.ads.nativead.NativeAdBase;
import com.fenrolia.ads.placement.NativeLoadRequestBuilder;
import com.fenrolia.ads.placement.SplashLoader;
import com.fenrolia.analytics.EventReporter;
import com.fenrolia.ui.ads.InsetAdActivity;
import com.fenrolia.ui.base.BasePresenter;
import com.fenrolia.ui.home.HomeActivity;
import com.fenrolia.ui.tour.TourActivity;
import com.zenralix.doubleagent.utility.ConfigPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SplashPresenter extends BasePresenter implements Handler.Callback, AdLoadListener<NativeAdBase>, Runnable {
   private NativeLoadRequestBuilder placement;
   /**
    * Evaluated after the superclass constructor, because field initializers run after super(v);
    * SplashInstallTask reads this value.
    */
   String defaultTitle = this.getString(2131034231);
   /**
    * The handler uses the constructing thread's looper and delivers every message to handleMessage
    * below.
    */
   private Handler handler = new Handler(this);
   private SplashLoader adProvider;
   private NativeAdBase ad;

   public SplashPresenter(SplashView v) {
      super(v);
      this.handler.sendEmptyMessage(65536);
      this.adProvider = new SplashLoader(this.activity.getApplicationContext());
      // Ads are requested only after the guide page has been shown; on first use run goes to the
      // tour, so no ad is needed.
      if(this.adProvider.isLoaderReady() && hasShownGuide()) {
         EventReporter.trackSplashEntry(3, (Map)null);
         this.placement = (new NativeLoadRequestBuilder()).resetExpectedCount().setListener(this);
         this.adProvider.load(this.placement.build());
      } else {
         EventReporter.trackSplashEntry(7, (Map)null);
      }

      // The splash bitmap is shown whether or not an ad request was started.
      v.showImage(this.adProvider.getSplashBitmap());

   }

   @Override
   public final boolean handleMessage(Message msg) {
      SplashView v = (SplashView)this.view;
      switch(msg.what) {
      case 65536:
         // Step one shows a text and schedules step two 3 s later.
         v.showText(this.getString(2131034149));
         this.handler.sendEmptyMessageDelayed(131072, 3000L);
         break;
      case 131072:
         String msgObject = this.getString(2131034231);
         v.showText(this.getString(2131034193, new Object[]{this.getString(2131034210)}));
         (new Thread(new SplashInstallTask(this, msgObject))).start();
         // When the home page has never launched, the last step carries first_launch as its obj,
         // and that step then skips its text.
         if(ConfigPreferences.getInstance().getIntDefault("homepage_launch_count") > 0) {
            this.handler.sendEmptyMessageDelayed(196608, 3000L);
         } else {
            Message msg1 = this.handler.obtainMessage(196608, "first_launch");
            this.handler.sendMessageDelayed(msg1, 3000L);
         }
         break;
      case 196608:
         if(msg.obj == null) {
            v.showText(this.getFormattedStrings(new int[]{2131034222}));
         }

         // The chain from the first message to this point takes about 3 + 3 = 6 seconds, which is
         // the window for the ad to load.
         v.postAction(this);
      default:
      }

      return true;
   }

   @Override
   public final void run() {
      // Setting the guide flag here means the next splash run will request an ad.
      if(!hasShownGuide()) {
         ConfigPreferences.getInstance().putBoolean2("has_show_guide_page", true);
         this.startIntent(new Intent(this.activity, TourActivity.class));
      } else if(this.ad != null) {
         InsetAdActivity.launch(this.activity, this.ad, this.adProvider);
      } else {
         this.startIntent(new Intent(this.activity, HomeActivity.class));
      }

      this.finishActivity();
   }

   private static boolean hasShownGuide() {
      return ConfigPreferences.getInstance().getBooleanDefault("has_show_guide_page");
   }

   @Override
   public final void onAdLoadFailed() {
      EventReporter.trackSplashEntry(13, (Map)null);
   }

   @Override
   public final void onAdsLoaded(List<NativeAdBase> ads) {
      // A null or empty result is ignored, which leaves ad null so run goes home.
      if(ads != null && !ads.isEmpty()) {
         Map<String, String> extras = new HashMap<>();
         extras.put("retAdSize", String.valueOf(ads.size()));
         EventReporter.trackSplashEntry(10, extras);
         this.ad = ads.get(0);
         android.support.v4.b.a.a_2.a(DAApp.getInstance(), ads);
      }

   }

   @Override
   public final void onActivityDestroyed(Activity activity) {
      super.onActivityDestroyed(activity);
      // placement stays null when no request was made, for example on first use.
      if(this.placement != null) {
         this.placement.setListener((AdLoadListener)null);
      }

   }
}
