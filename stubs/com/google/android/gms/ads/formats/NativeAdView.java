/*
 * Stand-in for Google Mobile Ads' NativeAdView: a frame that holds an ad's asset views. Setting the
 * ad gives each asset view a click listener, as the SDK does; a click would open the ad's link, and
 * the stand-in has none to open.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    NativeAdView(Context context) {
        super(context);
    }

    void listenForClicks(View... assets) {
        for (View asset : assets) {
            if (asset != null) {
                asset.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
    }
}
