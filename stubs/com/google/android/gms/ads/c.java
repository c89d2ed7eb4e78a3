/* Stand-in for Google Mobile Ads' native ad loader builder, with the SDK's initialise call. */
package com.google.android.gms.ads;

import android.content.Context;

public class c {
    public static String appId;
    AdListener adListener;
    com.google.android.gms.ads.formats.f contentListener;
    com.google.android.gms.ads.formats.h appInstallListener;

    /** Initialises the SDK with the app id; it only keeps the id. */
    public static void a(Context context, String appId) {
        c.appId = appId;
    }

    public c(Context context, String adUnitId) {
    }

    public c a(AdListener listener) {
        this.adListener = listener;
        return this;
    }

    public c a(com.google.android.gms.ads.formats.f listener) {
        this.contentListener = listener;
        return this;
    }

    public c a(com.google.android.gms.ads.formats.h listener) {
        this.appInstallListener = listener;
        return this;
    }

    public b a() {
        return new b(this);
    }
}
