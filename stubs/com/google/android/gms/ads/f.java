/* Stand-in for Google Mobile Ads' ad size, with the banner size the app asks for. */
package com.google.android.gms.ads;

public class f {
    public static final f a = new f();

    private f() {
    }
}
