/* Stand-in for Google Mobile Ads' NativeAppInstallAdView. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {
    private View headline;
    private View callToAction;
    private View icon;
    private View image;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public View getHeadlineView() {
        return headline;
    }

    public void setHeadlineView(View view) {
        headline = view;
    }

    public View getBodyView() {
        return null;
    }

    public View getCallToActionView() {
        return callToAction;
    }

    public void setCallToActionView(View view) {
        callToAction = view;
    }

    public View getIconView() {
        return icon;
    }

    public void setIconView(View view) {
        icon = view;
    }

    public View getImageView() {
        return image;
    }

    public void setImageView(View view) {
        image = view;
    }

    public View getStoreView() {
        return null;
    }

    public View getPriceView() {
        return null;
    }

    public View getStarRatingView() {
        return null;
    }

    public void setNativeAd(e ad) {
        listenForClicks(headline, callToAction, icon, image);
    }
}
