/*
 * Stand-in for Google Mobile Ads' native ad loader (built by c). There is no ad server: a load fails
 * with "no fill" (code 3), unless a test has handed it an ad through fill(), which it then delivers
 * as a content ad (or an app install ad when only that kind is asked for).
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class b {
    private static final Queue<String[]> FILLS = new ConcurrentLinkedQueue<>();
    private final c builder;

    b(c builder) {
        this.builder = builder;
    }

    /** For tests: the next native load delivers an ad with this headline, body and image URL. */
    public static void fill(String title, String body, String imageUrl) {
        FILLS.add(new String[]{title, body, imageUrl});
    }

    public void a(d request) {
        final String[] fill = FILLS.poll();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill == null) {
                    if (builder.adListener != null) {
                        builder.adListener.onAdFailedToLoad(3);
                    }
                } else if (builder.contentListener != null) {
                    builder.contentListener.onContentAdLoaded(new com.google.android.gms.ads.formats.g(fill[0], fill[1], fill[2]));
                } else if (builder.appInstallListener != null) {
                    builder.appInstallListener.onAppInstallAdLoaded(new com.google.android.gms.ads.formats.e(fill[0], fill[1], fill[2]));
                }
            }
        });
    }
}
