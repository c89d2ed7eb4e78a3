/* Stand-in for Google Mobile Ads' NativeContentAdView. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

public class NativeContentAdView extends NativeAdView {
    private View headline;
    private View callToAction;
    private View logo;
    private View image;

    public NativeContentAdView(Context context) {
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

    public View getLogoView() {
        return logo;
    }

    public void setLogoView(View view) {
        logo = view;
    }

    public View getImageView() {
        return image;
    }

    public void setImageView(View view) {
        image = view;
    }

    public View getAdvertiserView() {
        return null;
    }

    public void setNativeAd(g ad) {
        listenForClicks(headline, callToAction, logo, image);
    }
}
