/*
 * Binder interface with five calls returning a String, an Intent, an int, a boolean and nothing;
 * cq's call code 2 receives one as a cm and wraps remote binders in co.
 */
package com.google.android.gms.ads.bridge;

import android.content.Intent;
import android.os.IInterface;
import android.os.RemoteException;

public abstract interface cm
        extends IInterface
{
    public abstract String a()
            throws RemoteException;

    public abstract Intent b()
            throws RemoteException;

    public abstract int c()
            throws RemoteException;

    public abstract boolean d()
            throws RemoteException;

    public abstract void e()
            throws RemoteException;
}
