/*
 * Stand-in for the AppsFlyer attribution SDK, under the obfuscated name the app calls (the SDK is not
 * served here under these names). It keeps what it is given and sends nothing, so no conversion data
 * ever comes back.
 */
package com.appsflyer;

import android.content.Context;

public final class g {
    private static g instance;
    public Context context;
    public String devKey;
    public f listener;
    public int sessions;

    public static synchronized g a() {
        if (instance == null) {
            instance = new g();
        }
        return instance;
    }

    public void a(Context context, String devKey) {
        this.context = context;
        this.devKey = devKey;
    }

    public void a(f listener) {
        this.listener = listener;
    }

    /** A tracked session. */
    public void a(Context context) {
        this.context = context;
        sessions++;
    }
}
