/*
 * Listener interface with a boolean query taking a product id and a callback receiving a cm; cq is
 * its stub and cu an implementation.
 */
package com.google.android.gms.ads.bridge;

import android.os.IInterface;
import android.os.RemoteException;

public abstract interface cp
        extends IInterface
{
    public abstract boolean a(String productId)
            throws RemoteException;

    public abstract void a(cm inAppPurchaseResult)
            throws RemoteException;
}
