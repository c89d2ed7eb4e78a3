/*
 * Adapts a Kika SDK ad to NativeAdBase, with text read straight from the wrapped object.
 * registerViews loads images through Volley requests and records them in pendingRequests, and
 * renderView starts an ExposureChecker on the view. Clicks are handled in t(), whose body notifies
 * the listeners; registerView passes the ad, the view and this object to com.zalrara.pluto.ad.b.a.
 * clearListeners cancels outstanding image loads, drops the checker and calls
 * com.zalrara.pluto.ad.b.a with the ad.
 */
package com.fenrolia.ads.nativead;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrolia.ads.AdLoadCache;

import java.util.ArrayList;
import java.util.List;

public final class KikaNativeAd extends NativeAdBase implements com.xinmei.adsdk.nativeads.d {

    /**
     * Pending ExposureChecker, or null. renderView schedules one only while this is null; the
     * detach listener and clearListeners reset it.
     */
    ExposureChecker impressionTask;
    private com.xinmei.adsdk.nativeads.c kikaAd;
    /**
     * Image requests started by registerViews, which clearListeners cancels and empties; each
     * registerViews call adds further entries.
     */
    private List<com.android.volley.toolbox.ImageLoader.ImageContainer> pendingRequests = new ArrayList<com.android.volley.toolbox.ImageLoader.ImageContainer>();

    public KikaNativeAd(com.xinmei.adsdk.nativeads.c ad) {
        super();
        this.kikaAd = ad;
        new StringBuilder("new KikaNativeAd packageName : ").append(kikaAd.m());
    }

    /**
     * Reports a click to the registered listeners.
     */
    @Override
    public void t() {
        this.reportIfApp();
        AdLoadCache.getInstance().remove(this);
        // Runs reportIfApp and cache removal first, then notifies an array snapshot of the
        // listeners, skipping null entries.
        for (AdListener2 l : this.listeners.toArray(new AdListener2[this.listeners.size()])) {
            if (null != l) {
                l.onAdClicked(this);
            }
        }
    }

    @Override
    public AdImage getAdChoicesView() {
        // Always reports 100x100 whatever the real image size, and registerViews passes these as
        // Volley's maximum width and height.
        return new AdImage(kikaAd.h(), 100, 100);
    }

    @Override
    public AdImage getMediaView() {
        if (kikaAd.e() != null) {
            // Looks up only the "1200x628" entry; if e() is non-null but lacks that key, the URL
            // is null.
            return new AdImage((String) kikaAd.e().get("1200x628"), 1200, 628);
        } else {
            return new AdImage("", 0, 0);
        }
    }

    @Override
    public String getTitle() {
        return kikaAd.p();
    }

    @Override
    public String getBody() {
        return kikaAd.g();
    }

    @Override
    public String getCallToAction() {
        return kikaAd.d();
    }

    @Override
    public String getAdvertiser() {
        return kikaAd.i();
    }

    @Override
    public AdImage getIconView() {
        return null;
    }

    /**
     * Get the star rating
     */
    @Override
    public StarRating getStarRating() {
        return kikaAd.n() == null ? null : new StarRating(Double.valueOf(kikaAd.n()));
    }

    /**
     * Register the native ad's view with the Kika SDK.
     *
     * @param view View that will trigger a user action
     */
    @Override
    public void registerView(View view) {
        com.zalrara.pluto.ad.b.a(kikaAd, view, this);
    }

    @Override
    public String getSocialContext() {
        return kikaAd.m();
    }

    @Override
    public int getPlacementType() {
        return 5;
    }

    @Override
    public boolean hasVideo() {
        return false;
    }

    @Override
    public String getPrivacyUrl() {
        return null;
    }

    @Override
    public long getLoadedTime() {
        return 0;
    }

    @Override
    public View renderView(Context context, final View view) {
        // A render while a checker is pending reuses it; otherwise a new one first runs 1 s later.
        if (impressionTask == null) {
            impressionTask = new ExposureChecker(this, view);
            view.postDelayed(impressionTask, 1000);
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Cancels the pending check and nulls impressionTask so the next renderView
                    // schedules afresh; the listener then removes itself.
                    view.removeCallbacks(impressionTask);
                    impressionTask = null;
                    view.removeOnAttachStateChangeListener(this);
                }
            });
        }
        return view;
    }

    @Override
    public void registerViews(View view, NativeViewBinder viewBinder) {
        if (viewBinder.titleView != null && viewBinder.titleView instanceof TextView) {
            ((TextView) viewBinder.titleView).setText(getTitle());
        }
        if (viewBinder.iconView != null && viewBinder.iconView instanceof ImageView) {
            // The view's tag is set to the URL before the request starts, and getAdChoicesView
            // builds a new AdImage on each of its three calls.
            viewBinder.iconView.setTag(getAdChoicesView().getUrl());
            pendingRequests.add(android.support.v4.b.a.a_2.d().get(getAdChoicesView().getUrl(),
                    com.android.volley.toolbox.ImageLoader.getImageListener((ImageView) viewBinder.iconView, 0, 0), getAdChoicesView().getWidth(),
                    getAdChoicesView().getHeight()));
        }
        if (viewBinder.imageView != null && viewBinder.imageView instanceof ImageView) {
            viewBinder.imageView.setTag(getMediaView().getUrl());
            pendingRequests.add(android.support.v4.b.a.a_2.d().get(getMediaView().getUrl(),
                    com.android.volley.toolbox.ImageLoader.getImageListener((ImageView) viewBinder.imageView, 0, 0), getMediaView().getWidth(),
                    getMediaView().getHeight()));
        }

        if (viewBinder.callToActionView != null && viewBinder.callToActionView instanceof TextView) {
            ((TextView) viewBinder.callToActionView).setText(kikaAd.d());
        }
    }

    @Override
    public AdKind getAdKind() {
        // An empty m() counts as content here, while isAppAd treats any non-null m(), even an
        // empty one, as an app ad.
        return !TextUtils.isEmpty(kikaAd.m()) ? AdKind.APP : AdKind.CONTENT;
    }

    @Override
    public void clearListeners() {
        super.clearListeners();
        for (com.android.volley.toolbox.ImageLoader.ImageContainer request : pendingRequests) {
            request.cancelRequest();
        }
        pendingRequests.clear();
        // Nulling impressionTask lets a later renderView schedule a new checker. A detach listener
        // that is still registered is not removed here.
        impressionTask = null;
        com.zalrara.pluto.ad.b.a(kikaAd);
    }

    @Override
    public void setSource(int source) {
        super.setSource(source);
    }

    @Override
    public int getSource() {
        return super.getSource();
    }

    @Override
    public boolean isAppAd() {
        return kikaAd.m() != null;
    }
}
