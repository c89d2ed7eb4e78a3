/* Stand-in for the Google Mobile Ads SDK's ad overlay binder reader (obfuscated internal name). */
package com.google.android.gms.ads.bridge;

import android.os.IBinder;

public abstract class bv {
    public static bu a(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        return new bu() {
            @Override
            public IBinder asBinder() {
                return binder;
            }
        };
    }
}
