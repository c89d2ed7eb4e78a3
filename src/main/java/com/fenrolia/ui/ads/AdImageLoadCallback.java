/*
 * Receives the ad's image from the image loader and starts the banner's opening animation. On
 * success it tints the background image with the bitmap's vibrant color, or with a resource color
 * when there is none; on error it keeps the current tint. Both paths fade the icon background in
 * while widening the background image from 0 to the screen width plus 24 dp over 200 ms, and
 * AdShowEndListener then calls showBanner.
 */
package com.fenrolia.ui.ads;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;

import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.VolleyError;
import com.fenrolia.DAApp;

final class AdImageLoadCallback implements ImageListener {
   private NativeAdBanner presenter;

   AdImageLoadCallback(NativeAdBanner p) {
      this.presenter = p;
   }

   @Override
   public final void onResponse(ImageContainer container, boolean isImmediate) {
      // If the container is null or canAnimate is false, this response starts no animation.
      if(container != null && this.presenter.canAnimate) {
         Bitmap bitmap = container.getBitmap();
         // A missing or recycled bitmap also skips the animation, since Palette needs to read its
         // pixels.
         if(bitmap != null && !bitmap.isRecycled()) {
            this.presenter.canAnimate = true;
            Palette.Builder paletteBuilder = Palette.from(bitmap);
            // getVibrantColor returns the resource color when the palette finds no vibrant swatch.
            int fillColor = paletteBuilder.generate().getVibrantColor(DAApp.getInstance().getResources().getColor(2131427435));
            this.presenter.bgImage.setImageDrawable(new ColorDrawable(fillColor));
            // screenWidth is stored on the banner in pixels, and it sets the end value of the
            // width animation.
            this.presenter.screenWidth = ((WindowManager)DAApp.getInstance().getSystemService("window")).getDefaultDisplay().getWidth();
            this.presenter.bgImage.setAlpha(0.75F);
            this.presenter.iconBackground.setVisibility(View.VISIBLE);
            ObjectAnimator iconAnim = ObjectAnimator.ofFloat(this.presenter.iconBackground, "alpha", new float[]{0.0F, 1.0F});
            // Example: on a 1080 px wide display at density 3, dpToPx gives (int)(72 + 0.5) = 72,
            // so the width ends at 1152 px, slightly wider than the screen.
            ValueAnimator xAnim = ValueAnimator.ofInt(0, this.presenter.screenWidth + NativeAdBanner.dpToPx(DAApp.getInstance(), 24.0F));
            xAnim.addUpdateListener(new AdWidthAnimatorListener(this.presenter));
            xAnim.addListener(new AdShowEndListener(this.presenter));
            AnimatorSet animatorSet = new AnimatorSet();
            // Both animators share the set's accelerate interpolator and its 200 ms duration.
            animatorSet.setInterpolator(new AccelerateInterpolator());
            animatorSet.setDuration(200L);
            animatorSet.playTogether(new Animator[]{iconAnim, xAnim});
            animatorSet.start();
         }
      }

   }

   @Override
   public final void onErrorResponse(VolleyError err) {
      // Same animation as onResponse, but bgImage keeps its current drawable because there is no
      // bitmap to sample.
      this.presenter.screenWidth = ((WindowManager)DAApp.getInstance().getSystemService("window")).getDefaultDisplay().getWidth();
      this.presenter.bgImage.setAlpha(0.75F);
      this.presenter.iconBackground.setVisibility(View.VISIBLE);
      ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.presenter.iconBackground, "alpha", new float[]{0.0F, 1.0F});
      ValueAnimator xAnim = ValueAnimator.ofInt(0, this.presenter.screenWidth + NativeAdBanner.dpToPx(DAApp.getInstance(), 24.0F));
      xAnim.addUpdateListener(new AdWidthAnimatorListener(this.presenter));
      xAnim.addListener(new AdShowEndListener(this.presenter));
      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.setInterpolator(new AccelerateInterpolator());
      animatorSet.setDuration(200L);
      animatorSet.playTogether(new Animator[]{objectAnimator, xAnim});
      animatorSet.start();
   }
}
