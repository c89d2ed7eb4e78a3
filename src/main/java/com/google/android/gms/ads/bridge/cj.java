/*
 * Binder interface with one call that sends a wrapped object and returns a binder; ck is its stub
 * and cl its proxy.
 */
package com.google.android.gms.ads.bridge;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public abstract interface cj extends IInterface
{
    public abstract IBinder a(com.google.android.gms.a.a_2 objectWrapper)
            throws RemoteException;
}
