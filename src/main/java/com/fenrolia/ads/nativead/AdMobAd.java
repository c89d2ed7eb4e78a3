/*
 * Wraps an AdMob AdView as a banner ad that expires twelve minutes after creation. bindView sets a
 * click handler that removes the ad from AdLoadCache2 and notifies each tracker. It also starts a
 * RefreshTask that polls visibility until the ad counts as shown or the view detaches.
 * clearTrackers also destroys the AdView, after which getView returns null.
 */
package com.fenrolia.ads.nativead;

import android.text.TextUtils;
import android.view.View;

import com.fenrolia.ads.AdLoadCache2;
import com.google.android.gms.ads.AdView;

import java.util.concurrent.TimeUnit;

@SuppressWarnings("unused")
public final class AdMobAd extends AdBase {

    private AdView adView;
    RefreshTask refreshTask;
    private long expireTime;

    public AdMobAd(AdView adView) {
        this.adView = adView;
        // For an ad created at time t milliseconds, isExpired turns true once the current time
        // exceeds t + 720000.
        expireTime = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(12);
    }

    @Override
    public final boolean isExpired() {
        return System.currentTimeMillis() > expireTime;
    }

    @Override
    public final int getAdSource() {
        return 4;
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public String getAppId() {
        return "";
    }

    @Override
    public AdType getAdType() {
        return TextUtils.isEmpty("") ? AdType.CONTENT : AdType.APP;
    }

    @Override
    public void bindView(View adView) {
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportIfApp();
                AdLoadCache2.getInstance().removeAd(AdMobAd.this);
                // Copies the trackers to an array first, so trackers that change the set during
                // their callbacks do not disturb the loop.
                AdTracker[] trackers = AdMobAd.this.trackers.toArray(new AdTracker[AdMobAd.this.trackers.size()]);
                for (AdTracker tracker : trackers) {
                    tracker.trackClick(AdMobAd.this);
                }
            }
        });
        // Allows one refresh task per ad. A later bindView while a task is pending only replaces
        // the click listener.
        if (refreshTask == null) {
            refreshTask = new RefreshTask(this, adView);
            adView.postDelayed(refreshTask, 1000);
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    v.removeCallbacks(refreshTask);
                    refreshTask = null;
                    v.removeOnAttachStateChangeListener(this);
                }
            });
        }
    }

    @Override
    public String getPkgName() {
        return "";
    }

    @Override
    public final void clearTrackers() {
        super.clearTrackers();
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
