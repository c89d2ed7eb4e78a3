/*
 * Stand-in for Facebook Audience Network's banner AdView. There is no ad server: a load answers
 * "no fill", unless a test has handed it a banner through fill(), which it then shows as text.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AdView extends FrameLayout implements Ad {
    private static final Queue<String[]> FILLS = new ConcurrentLinkedQueue<>();
    private AdListener adListener;
    private ImpressionListener impressionListener;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    /** For tests: the next banner load delivers a banner with this title and body. */
    public static void fill(String title, String body) {
        FILLS.add(new String[]{title, body});
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void setImpressionListener(ImpressionListener listener) {
        this.impressionListener = listener;
    }

    public void loadAd() {
        final String[] fill = FILLS.poll();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (fill == null) {
                    adListener.onError(AdView.this, AdError.NO_FILL);
                    return;
                }
                TextView text = new TextView(getContext());
                text.setText(fill[0] + "\n" + fill[1]);
                removeAllViews();
                addView(text);
                adListener.onAdLoaded(AdView.this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (impressionListener != null && getChildCount() > 0) {
            impressionListener.onLoggingImpression(this);
        }
    }

    public void destroy() {
        adListener = null;
        impressionListener = null;
        removeAllViews();
    }
}
