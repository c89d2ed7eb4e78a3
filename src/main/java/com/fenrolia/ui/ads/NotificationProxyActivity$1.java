/*
 * Receives the result of the native ad load started in onCreate and drives the activity from it.
 * On failure it sends the wrapped notification intent, closes the screen and reports that no ad
 * was shown. On success, unless the six-second timeout has already fired, it slides the content
 * panel down by its own height, fades in the ad container and the background image over 500 ms
 * each, and binds the first ad.
 */
package com.fenrolia.ui.ads;

import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.View;

import com.fenrolia.ads.AdLoadListener;
import com.fenrolia.ads.nativead.NativeAdBase;
import com.fenrolia.analytics.EventReporter;
import com.fenrolia.utility.RtlUtils;

import java.util.List;

final class NotificationProxyActivity$1 implements AdLoadListener<NativeAdBase> {
    private NotificationProxyActivity activity;

    NotificationProxyActivity$1(NotificationProxyActivity activity) {
        this.activity  = activity;
    }

    public final void onAdLoadFailed() {
        this.activity.sendAndFinish();
        EventReporter.trackNotificationAdShow(false);
    }

    public final void onAdsLoaded(List<NativeAdBase> ads) {
        // adTimedOut is set only by the timeout runnable, which also calls sendAndFinish, so an ad
        // that arrives late is dropped instead of being bound onto a finishing activity.
        if (!this.activity.adTimedOut) {
            Rect rect = new Rect();
            RtlUtils.getRectOnScreen(this.activity.contentPanel, rect);

            // The slide distance is the panel's on-screen height; e.g. a top of 300 and a bottom
            // of 1500 give a 1200-pixel downward translation.
            int pixels = Math.abs(rect.bottom - rect.top);
            this.activity.contentPanel.animate().translationY(0).translationY(pixels).setDuration(500).start();

            {
                this.activity.adContainer.setAlpha(0f);
                this.activity.adContainer.setVisibility(View.VISIBLE);

                ObjectAnimator animator = ObjectAnimator.ofFloat(this.activity.adContainer, "alpha", 0f, 1f);
                animator.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                animator.setDuration(500).addListener(new NotificationProxyActivity$3());
                animator.start();
            }

            {
                this.activity.backgroundImage.setAlpha(0f);
                this.activity.backgroundImage.setVisibility(View.VISIBLE);

                ObjectAnimator animator = ObjectAnimator.ofFloat(this.activity.backgroundImage, "alpha", 0f, 1f);
                animator.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                animator.setDuration(500).addListener(new NotificationProxyActivity$3());
                animator.start();
            }
            // ads must hold at least one element, because get(0) throws IndexOutOfBoundsException
            // on an empty list.
            this.activity.bindAd((NativeAdBase) ads.get(0));
            android.support.v4.b.a.a_2.a(this.activity.getApplicationContext(), ads);
        }
    }
}
