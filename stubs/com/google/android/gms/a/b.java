/* Stand-in for the Google Play services object wrapper's binder reader (obfuscated name). */
package com.google.android.gms.a;

import android.os.IBinder;

public class b {
    public static a_2 a(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        return binder instanceof a_2 ? (a_2) binder : new a_2() {
            @Override
            public IBinder asBinder() {
                return binder;
            }
        };
    }
}
