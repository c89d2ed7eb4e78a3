/*
 * Stand-in for Google Mobile Ads' banner AdView. There is no ad server: a load fails with "no fill"
 * (code 3), unless a test has handed it a banner through fill(), which it then shows as text.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AdView extends FrameLayout {
    private static final Queue<String[]> FILLS = new ConcurrentLinkedQueue<>();
    private String adUnitId;
    private f adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /** For tests: the next banner load delivers a banner with this title and body. */
    public static void fill(String title, String body) {
        FILLS.add(new String[]{title, body});
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(f adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void loadAd(d request) {
        final String[] fill = FILLS.poll();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (fill == null) {
                    adListener.onAdFailedToLoad(3);
                    return;
                }
                TextView text = new TextView(getContext());
                text.setText(fill[0] + "\n" + fill[1]);
                removeAllViews();
                addView(text);
                adListener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        adListener = null;
        removeAllViews();
    }
}
