/*
 * Stand-in for the Google Play services remote creator (obfuscated name): it would load the named
 * creator class from the Play services package. That package is not on this device, so it throws f.
 */
package com.google.android.gms.a;

import android.content.Context;
import android.os.IBinder;

public abstract class e {
    private final String className;

    protected e(String className) {
        this.className = className;
    }

    protected abstract Object a(IBinder binder);

    protected final Object b(Context context) throws f {
        throw new f("Could not load creator " + className + ": Google Play services is not installed");
    }
}
