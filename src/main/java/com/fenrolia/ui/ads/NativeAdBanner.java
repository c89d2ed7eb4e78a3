/*
 * Shows a native ad in a window added through the system WindowManager, using one shared instance
 * for the whole process. loadAd checks the loader and the network, inflates the layout and starts
 * a request; AdLoadCallback then calls bindAd, which fills the views, registers them with the ad
 * and adds the window. The image callback, the width animation, showBanner and the fade listener
 * then play the opening animation in that order, and the touch delegate is set last. An ad click,
 * a tap on the root layout or destroy removes the window, and destroy also detaches the listeners.
 */
package com.fenrolia.ui.ads;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrolia.DAApp;
import com.fenrolia.ads.AdEventReporter;
import com.fenrolia.ads.nativead.AdListener2;
import com.fenrolia.ads.nativead.AdMobNativeAd;
import com.fenrolia.ads.nativead.NativeAdBase;
import com.fenrolia.ads.nativead.NativeViewBinder;
import com.fenrolia.ads.placement.NativeLoadRequestBuilder;
import com.fenrolia.ads.placement.PlacementLoader;
import com.fenrolia.analytics.EventReporter;
import com.fenrolia.widgets.ImageViewEx;

public final class NativeAdBanner implements AdListener2 {
   private static NativeAdBanner instance;
   private TextView titleText;
   private ImageView iconView;
   private NativeLoadRequestBuilder loader;
   private AdLoadCallback adListener;
   private TextView bodyText;
   private FrameLayout rootLayout;
   private RatingBar ratingBar;
   /**
    * Set when bindAd adds the window and cleared on load failure and in destroy; loadAd starts
    * nothing while it is true.
    */
   boolean isShowing = false;
   /**
    * Set by onAdClicked, so destroy reports a byPause skip only for ads that were not clicked.
    */
   private boolean clicked = false;
   /**
    * Background image that the width and height animations resize; it is package-visible for those
    * listener classes.
    */
   ImageView bgImage;
   private LinearLayout ratingLayout;
   /**
    * Display width in pixels, written by AdImageLoadCallback before the width animation.
    */
   int screenWidth;
   private PlacementLoader placement;
   private FrameLayout slideLayout;
   /**
    * Checked by AdImageLoadCallback before it animates; it starts true and is only ever assigned
    * true.
    */
   boolean canAnimate = true;
   private WindowManager.LayoutParams windowParams;
   private View container;
   /**
    * Obtained once, on the first load that reaches inflation, and reused together with
    * windowParams on later loads.
    */
   WindowManager windowManager;
   Button ctaButton;
   private ImageViewEx adImage;
   ImageView iconBackground;
   private NativeAdBase currentAd;
   /**
    * The view returned by renderView; this is the view added to and removed from the window.
    */
   View adView;

   /**
    * Creation is lazy and synchronized, so concurrent callers get a single instance; instance is
    * never reset to null.
    */
   public static synchronized NativeAdBanner getInstance() {
      if(instance == null) {
         instance = new NativeAdBanner();
      }

      return instance;
   }

   public final void loadAd() {
      // The loader is created once with the application context and reused on every call.
      if(this.placement == null) {
         this.placement = new PlacementLoader(DAApp.getInstance(), 7);
      }

      if(this.placement.isLoaderReady()) {
         ConnectivityManager connectivityManager = (ConnectivityManager)DAApp.getInstance().getSystemService("connectivity");
         NetworkInfo net = connectivityManager.getActiveNetworkInfo();
         // Missing network info counts as offline; nothing loads when offline or while a banner is
         // showing.
         boolean isConnected = net != null && net.isConnectedOrConnecting();
         if(isConnected && !this.isShowing) {
            try {
               EventReporter.trackScreen("event_dual_app_login");
               // Each load inflates a fresh layout and replaces every view reference, so views
               // from an earlier load are no longer used.
               this.container = LayoutInflater.from(DAApp.getInstance()).inflate(2130903121, null);
               this.rootLayout = (FrameLayout)this.container.findViewById(2131493159);
               this.titleText = (TextView)this.container.findViewById(2131493018);
               this.adImage = (ImageViewEx)this.container.findViewById(2131493017);
               this.iconView = (ImageView)this.container.findViewById(2131493019);
               this.bodyText = (TextView)this.container.findViewById(2131493135);
               this.ratingLayout = (LinearLayout)this.container.findViewById(2131493026);
               this.ratingBar = (RatingBar)this.container.findViewById(2131493028);
               this.ctaButton = (Button)this.container.findViewById(2131493039);
               this.bgImage = (ImageView)this.container.findViewById(2131493173);
               this.container.findViewById(2131493172);
               this.slideLayout = (FrameLayout)this.container.findViewById(2131493175);
               this.iconBackground = (ImageView)this.container.findViewById(2131493174);
               // The window params are built only once. Their height of 203 dp matches the end of
               // showBanner's height animation; at density 2 that is (int)(406 + 0.5) = 406 px.
               if(this.windowManager == null) {
                  this.windowManager = (WindowManager)DAApp.getInstance().getSystemService("window");
                  this.windowParams = new WindowManager.LayoutParams(2003, 40);
                  this.windowParams.format = 1;
                  this.windowParams.gravity = 51;
                  this.windowParams.x = 0;
                  this.windowParams.y = 0;
                  this.windowParams.width = -1;
                  this.windowParams.height = dpToPx(DAApp.getInstance(), 203.0F);
               }

               // Tints the third layer of the rating bar's layered progress drawable with the
               // given color.
               LayerDrawable progressDrawable = (LayerDrawable)this.ratingBar.getProgressDrawable();
               if(progressDrawable != null) {
                  progressDrawable.getDrawable(2).setColorFilter(Color.parseColor("#FABE2D"), PorterDuff.Mode.SRC_ATOP);
                  this.adListener = new AdLoadCallback(this);
               }

               this.loader = (new NativeLoadRequestBuilder()).setListener(this.adListener);
               this.placement.load(this.loader.build());
            } catch (Exception e) {
               EventReporter.trackDualAppAdShow(false);
               this.destroy();
            }
         }
      }

   }

   /**
    * Called by AdLoadCallback with the first loaded ad. It registers two listeners on the ad and
    * requests the ad-choices image, whose callback starts the opening animation. It then fills in
    * the texts and rating and adds the window.
    */
   final void bindAd(NativeAdBase adProvider) {
      this.iconView.setClickable(false);
      this.currentAd = adProvider;
      adProvider.addListener(new AdEventReporter());
      adProvider.addListener(this);
      android.support.v4.b.a.a_2.d().get(adProvider.getAdChoicesView().getUrl(), new AdImageLoadCallback(this));
      if(adProvider instanceof AdMobNativeAd) {
         this.titleText.setVisibility(View.GONE);
      }

      if(adProvider.isAppAd()) {
         this.ratingLayout.setVisibility(View.VISIBLE);
         if(adProvider.getStarRating() != null) {
            float starRating = (float)adProvider.getStarRating().getRating();
            // Non-positive ratings fall back to 4 stars, and so does NaN, because the negated
            // comparison is true for NaN.
            if(!(starRating > 0.0F)) {
               starRating = 4.0F;
            }

            this.ratingBar.setRating(starRating);
         } else {
            this.ratingBar.setRating(4.0F);
         }
      } else {
         this.ratingLayout.setVisibility(View.GONE);
      }

      this.bodyText.setText(adProvider.getTitle());
      // renderView returns the view to add; registerViews then hands the icon, image and button to
      // the ad through a NativeViewBinder.
      this.adView = adProvider.renderView(DAApp.getInstance(), this.container);
      adProvider.registerViews(this.container, (new NativeViewBinder()).setIconView(this.iconView).setImageView(this.adImage).setCallToActionView(this.ctaButton));
      this.ctaButton.setText(adProvider.getCallToAction());
      adProvider.registerView(this.ctaButton);
      EventReporter.trackHomeSearch(android.support.v4.b.a.a_2.j(DAApp.getInstance()));
      // The window is added once per showing; a second bindAd while isShowing is true still
      // rebinds the views but does not add them again.
      if(this.adListener != null && !this.isShowing) {
         this.isShowing = true;
         this.windowManager.addView(this.adView, this.windowParams);
      }

      // Tapping the root layout closes the window through AdCloseClickListener.
      this.rootLayout.setOnClickListener(new AdCloseClickListener(this, adProvider));
   }

   /**
    * Runs when the width animation ends. It fades the icon background out over 300 ms, grows the
    * background image from 24 dp to 203 dp over 200 ms and fades the slide layout in over 1200 ms;
    * the end of that fade installs the touch delegate.
    */
   final void showBanner() {
      ObjectAnimator iconAnim = ObjectAnimator.ofFloat(this.iconBackground, "alpha", new float[]{1.0F, 0.0F});
      iconAnim.setDuration(300L);
      iconAnim.start();
      ValueAnimator heightAnim = ValueAnimator.ofInt(new int[]{dpToPx(DAApp.getInstance(), 24.0F), dpToPx(DAApp.getInstance(), 203.0F)});
      heightAnim.addUpdateListener(new AdHeightAnimatorListener(this));
      heightAnim.setInterpolator(new DecelerateInterpolator());
      heightAnim.setDuration(200L).start();
      this.slideLayout.setVisibility(View.VISIBLE);
      this.slideLayout.setAlpha(0.0F);
      this.slideLayout.animate().alpha(0.0F).alpha(1.0F).setListener(new AdHideEndListener(this)).setDuration(1200L).start();
   }

   /**
    * Rounds to the nearest pixel by adding 0.5 before truncating: 24 dp at density 2.75 gives
    * (int)(66 + 0.5) = 66, and 203 dp at 1.5 gives (int)(304.5 + 0.5) = 305.
    */
   static int dpToPx(Context context, float dp) {
      float density = context.getResources().getDisplayMetrics().density;
      return (int)(dp * density + 0.5F);
   }

   @Override
   public final void onAdClicked(NativeAdBase ad) {
      // Recording the click keeps destroy from also reporting a skip for this ad.
      this.clicked = true;
      if(this.currentAd != null) {
         EventReporter.trackDualAppAdClick(this.currentAd.getSocialContext(), this.currentAd.getAdKind().getOrdinal());
      }

      // The window is removed right after a click; isShowing stays true until destroy or a failed
      // load clears it.
      this.windowManager.removeView(this.adView);
   }

   @Override
   public final void onAdShown(NativeAdBase ad) {
      // The impression starts this placement's show interval (AdShowGuard).
      this.placement.recordAdShown();
   }

   @TargetApi(19)
   public final void destroy() {
      this.isShowing = false;
      // Only a view that is still attached, as getParent shows, is removed; a byPause skip is
      // reported unless the ad was clicked.
      if(this.adView != null && this.currentAd != null && this.adView.getParent() != null) {
         if(!this.clicked) {
            EventReporter.trackSkipDualAppAdClick(this.currentAd.getSocialContext(), this.currentAd.getAdKind().getOrdinal(), "byPause");
         }

         try {
            // removeViewImmediate removes the view synchronously; if it throws, the trace is
            // printed and teardown continues.
            this.windowManager.removeViewImmediate(this.adView);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      this.adView = null;
      this.container = null;
      if(this.adListener != null) {
         this.adListener = null;
      }

      // Detaching the request's listener keeps a result that arrives later from reaching
      // AdLoadCallback and binding into the released views.
      if(this.loader != null) {
         this.loader.setListener(null);
      }

      if(this.currentAd != null) {
         this.currentAd.clearListeners();
      }

   }
}
