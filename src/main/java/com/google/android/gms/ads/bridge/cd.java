/*
 * Listener interface with one callback receiving a ca; ce is its binder stub and cs an
 * implementation that ignores the call.
 */
package com.google.android.gms.ads.bridge;

import android.os.IInterface;
import android.os.RemoteException;

public interface cd
        extends IInterface
{
    public abstract void a(ca purchase)
            throws RemoteException;
}
