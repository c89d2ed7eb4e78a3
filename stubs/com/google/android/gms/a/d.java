/* Stand-in for the Google Play services object wrapper (obfuscated name): wraps an object for a binder call, and unwraps it. */
package com.google.android.gms.a;

import android.os.Binder;
import android.os.IBinder;

public final class d extends Binder implements a_2 {
    private final Object object;

    private d(Object object) {
        this.object = object;
    }

    public static a_2 a(Object object) {
        return new d(object);
    }

    public static Object a(a_2 wrapper) {
        return wrapper instanceof d ? ((d) wrapper).object : null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
