/*
 * Wraps a Facebook AdView as an AdBase, and getView returns the AdView itself. Clicks come through
 * the listener that bindView installs and impressions through onLoggingImpression. Both remove
 * this ad from AdLoadCache2 and notify the inherited trackers. Whether it is an app ad depends on
 * a link read by reflection from SDK internals.
 */
package com.fenrolia.ads.nativead;

import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.View;

import com.fenrolia.ads.AdLoadCache2;
import com.facebook.ads.Ad;
import com.facebook.ads.AdView;
import com.facebook.ads.ImpressionListener;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

/**
 * Adapter for Facebook banner ad.
 */
public final class FacebookBannerAd extends AdBase implements ImpressionListener {

    /**
     * Static, so each Field is looked up once, on first use by any instance, and then reused for
     * every AdView.
     */
    private static Field adViewField, adapterField, listenerField, urlSetField;
    private AdView adView;
    private long expireTime;

    public FacebookBannerAd(AdView adView) {
        super();
        this.adView = adView;
        this.adView.setImpressionListener(this);
        // Expires 12 hours after construction; isExpired compares the current time against this.
        this.expireTime = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(12);
    }

    @Override
    public void bindView(View view) {
        // setOnClickListener replaces any listener already on view. Trackers are copied to an
        // array before the loop, so changes to trackers made during trackClick do not affect it.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reportIfApp();
                AdLoadCache2.getInstance().removeAd(FacebookBannerAd.this);
                AdTracker[] targets;
                targets = FacebookBannerAd.this.trackers.toArray(new AdTracker[FacebookBannerAd.this.trackers.size()]);
                for (AdTracker target : targets) {
                    target.trackClick(FacebookBannerAd.this);
                }
            }
        });
    }

    @Override
    public String getAppId() {
        return "";
    }

    @Override
    public AdType getAdType() {
        String link = extractLink(adView);
        // Any link found makes this an app ad; a null or empty link means content.
        return TextUtils.isEmpty(link) ? AdType.CONTENT : AdType.APP;
    }

    @Override
    public String getPkgName() {
        return extractLink(adView);
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public int getAdSource() {
        return 3;
    }

    @Override
    public boolean isExpired() {
        return System.currentTimeMillis() > expireTime;
    }

    @Override
    public void clearTrackers() {
        super.clearTrackers();
        if (adView != null) {
            // The AdView is destroyed only after super has cleared the trackers.
            adView.destroy();
        }
    }

    /**
     * Ad impression callback
     */
    @Override
    public void onLoggingImpression(Ad ad) {
        // Same order as a click: the ad is taken out of AdLoadCache2 before trackShow runs on a
        // snapshot of the trackers.
        AdLoadCache2.getInstance().removeAd(this);
        AdTracker[] targets;
        targets = this.trackers.toArray(new AdTracker[this.trackers.size()]);
        for (AdTracker target : targets) {
            target.trackShow(this);
        }
    }

    private static String extractLink(AdView adView) {
        String link = null;
        try {
            if (adViewField == null) {
                adViewField = MediaSessionCompat.a(adView, "h");
            }
            Object controller = adViewField.get(adView);
            if (adapterField == null) {
                adapterField = MediaSessionCompat.a("com.facebook.ads.internal.f.a", "b");
            }
            Object adapterListener = adapterField.get(controller);
            if (listenerField == null) {
                listenerField = MediaSessionCompat.a("com.facebook.ads.internal.adapters.j$1", "a");
            }
            Object bannerAdapter = listenerField.get(adapterListener);
            if (urlSetField == null) {
                urlSetField = MediaSessionCompat.a("com.facebook.ads.internal.adapters.n", "f");
            }
            // A HashSet has no defined iteration order, so with several URLs the one returned is
            // arbitrary. The result is null when the set is empty or any reflective step throws,
            // including Field.get on a null intermediate object.
            HashSet<String> linkSet = (HashSet<String>) urlSetField.get(bannerAdapter);
            for (String url : linkSet) {
                link = url;
                break;
            }
        } catch (Exception e) {
        }
        return link;
    }
}
