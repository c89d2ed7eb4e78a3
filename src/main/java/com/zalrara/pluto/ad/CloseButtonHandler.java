package com.zalrara.pluto.ad;

import android.view.View;
import android.widget.Button;

import com.xinmei.adsdk.nativeads.VideoAdListener;
import com.zalrara.pluto.async.PeriodicTask;

/**
 * The video ad's close button: it shows the given text, and a tap destroys the video view and tells
 * the listener that the ad closed.
 */
final class CloseButtonHandler implements View.OnClickListener {
    private final KoalaVideoAdView adView;
    private final VideoAdListener listener;

    CloseButtonHandler(Button button, String text, KoalaVideoAdView adView, VideoAdListener listener) {
        this.adView = adView;
        this.listener = listener;
        button.setText(text);
        button.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        adView.destroyVideoView();
        PeriodicTask.postAdClosed(listener);
    }
}
