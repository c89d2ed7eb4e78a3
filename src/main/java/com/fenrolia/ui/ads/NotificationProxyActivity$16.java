/*
 * Runnable posted two seconds after an ad is bound; it plays the splash sequence over the ad. The
 * splash fades out, percentText counts up to a random target, and the count fades out. Then
 * progressText widens from zero to its measured width while the side tracks resize. The set is
 * stored on the activity so back, resume and header clicks can cancel it.
 */
package com.fenrolia.ui.ads;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.fenrolia.R;

final class NotificationProxyActivity$16 implements Runnable {
    private NotificationProxyActivity activity;

    NotificationProxyActivity$16(NotificationProxyActivity activity) {
        this.activity  = activity;
    }

    public final void run() {
        // The post can run after sendAndFinish, so nothing is built on a finishing activity.
        if (!this.activity.isFinishing()) {
            // Math.random is in [0,1), so endValue lands in 75..89; e.g. 0.5 gives floor(82.5) =
            // 82.
            int endValue = (int) Math.floor((Math.random() * 15.0d) + 75.0d);
            // The width is read while progressText is still laid out, before GONE collapses it; it
            // becomes the end width the text grows back to.
            int width = this.activity.progressText.getWidth();
            this.activity.progressText.setText(this.activity.getString(R.string.native_ad_sponsor_label, new Object[]{endValue + "%"}));
            this.activity.progressText.setVisibility(View.GONE);
            this.activity.animatorSet = new AnimatorSet();
            ObjectAnimator splashAlphaAnimator = ObjectAnimator.ofFloat(this.activity.splashView, "alpha", 1f, 0f);
            splashAlphaAnimator.setDuration(500);
            splashAlphaAnimator.addListener(new NotificationProxyActivity$5(this.activity));
            ValueAnimator percentAnimator = ValueAnimator.ofInt(0, endValue);
            percentAnimator.setDuration(800);
            percentAnimator.addUpdateListener(new NotificationProxyActivity$6(this.activity));
            ObjectAnimator splashAlphaAnimator2 = ObjectAnimator.ofFloat(this.activity.percentText, "alpha", 1f, 0f);
            splashAlphaAnimator2.setDuration(300);
            splashAlphaAnimator2.addListener(new NotificationProxyActivity$7(this.activity));
            ValueAnimator progressTextValueAnimator = ValueAnimator.ofInt(0, width);
            progressTextValueAnimator.setDuration(800);
            progressTextValueAnimator.addUpdateListener(new NotificationProxyActivity$8(this.activity));
            progressTextValueAnimator.addListener(new NotificationProxyActivity$9(this.activity));
            // Each track ends at a third of the space left beside the text; e.g. a 900-pixel
            // container and 300-pixel text give 200 pixels.
            ValueAnimator bgWidthValueAnimator = ValueAnimator.ofInt(new int[]{this.activity.progressTrackLeft.getWidth(), (this.activity.progressContainer.getWidth() - width) / 3});
            bgWidthValueAnimator.setDuration(800);
            bgWidthValueAnimator.addUpdateListener(new NotificationProxyActivity$10(this.activity));
            // playSequentially chains splash fade, count and count fade; the two width animators
            // below both start once the count fade ends.
            this.activity.animatorSet.playSequentially(new Animator[]{splashAlphaAnimator, percentAnimator, splashAlphaAnimator2});
            this.activity.animatorSet.play(progressTextValueAnimator).after(splashAlphaAnimator2);
            this.activity.animatorSet.play(bgWidthValueAnimator).after(splashAlphaAnimator2);
            this.activity.animatorSet.start();
        }
    }
}
