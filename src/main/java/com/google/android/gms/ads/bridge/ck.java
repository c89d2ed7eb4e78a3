/*
 * Receiving stub and proxy factory for cj under the IInAppPurchaseManagerCreator descriptor.
 * onTransact answers the descriptor query and handles call code 1 by unwrapping the incoming
 * binder with b.a, calling a(...) and writing back the resulting binder. The static a(IBinder)
 * returns a local cj or a cl proxy.
 */
package com.google.android.gms.ads.bridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ck extends Binder
        implements cj
{
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            case 1598968902:
                reply.writeString("com.google.android.gms.ads.internal.purchase.client.IInAppPurchaseManagerCreator");
                return true;
            // Enforces the token, calls the abstract a(...), then writes the status header before
            // the binder, in the order cl reads them back.
            case 1:
                data.enforceInterface("com.google.android.gms.ads.internal.purchase.client.IInAppPurchaseManagerCreator");
                IBinder result = a(com.google.android.gms.a.b.a(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeStrongBinder(result);
                return true;
        }

        // Codes other than the two handled above go to Binder's default handling.
        return super.onTransact(code, data, reply, flags);
    }

    public static cj a(IBinder binder)
    {
        if (binder == null)
            return null;

        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.purchase.client.IInAppPurchaseManagerCreator");

        // A binder from this process carrying the descriptor is returned directly, and no proxy is
        // created.
        if ((localInterface != null) && ((localInterface instanceof cj)))
            return (cj)localInterface;

        return new cl(binder);
    }
}
