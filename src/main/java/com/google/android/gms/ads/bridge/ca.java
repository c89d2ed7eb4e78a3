/*
 * Binder interface with a String getter and two calls that each take an int; ce receives instances
 * of it through its listener callback.
 */
package com.google.android.gms.ads.bridge;

import android.os.IInterface;
import android.os.RemoteException;

public interface ca
        extends IInterface
{
    public abstract String a()
            throws RemoteException;

    public abstract void a(int value)
            throws RemoteException;

    public abstract void b(int value)
            throws RemoteException;
}
