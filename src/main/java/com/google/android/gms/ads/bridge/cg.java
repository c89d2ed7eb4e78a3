/*
 * Binder interface with two calls that take no arguments and one call that takes two ints and an
 * Intent; ct gets one from its creator through ch.a.
 */
package com.google.android.gms.ads.bridge;

import android.content.Intent;
import android.os.IInterface;
import android.os.RemoteException;

public abstract interface cg
        extends IInterface
{
    public abstract void a()
            throws RemoteException;

    public abstract void a(int requestCode, int resultCode, Intent intent)
            throws RemoteException;

    public abstract void b()
            throws RemoteException;
}
