/*
 * Binder stub for cd under the IInAppPurchaseListener descriptor. The constructor registers this
 * object as the local interface. onTransact turns call code 1 into a(ca), and the static
 * a(IBinder) returns either a local cd or a cf proxy.
 */
package com.google.android.gms.ads.bridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ce extends Binder implements cd {


    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        switch (code) {
            default:
                return super.onTransact(code, data, reply, flags);
            // IBinder.INTERFACE_TRANSACTION, answered with this stub's descriptor.
            case 1598968902:
                reply.writeString("com.google.android.gms.ads.internal.purchase.client.IInAppPurchaseListener");
                return true;
            // Code 1 falls out of the switch into the unmarshalling below.
            case 1:
        }

        data.enforceInterface("com.google.android.gms.ads.internal.purchase.client.IInAppPurchaseListener");
        IBinder binder = data.readStrongBinder();
        ca purchase;
        // A null binder is passed to a(...) as a null purchase rather than being rejected.
        if (binder == null) {
            purchase = null;
        } else {
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.purchase.client.IInAppPurchase");
            // Binders from this process that implement ca are used as they are; any other binder
            // is wrapped in a cc proxy.
            purchase = localInterface != null && localInterface instanceof ca ? (ca) localInterface : new cc(binder);
        }
        a(purchase);
        // The call returns no value, so only the no-exception header is written.
        reply.writeNoException();
        return true;
    }

    public ce()
    {
        // Registering this descriptor makes queryLocalInterface return this object, which lets
        // a(IBinder) skip the cf proxy when called in the same process.
        attachInterface(this, "com.google.android.gms.ads.internal.purchase.client.IInAppPurchaseListener");
    }

    public static cd a(IBinder binder)
    {
        if (binder == null)
            return null;

        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.purchase.client.IInAppPurchaseListener");

        if ((localInterface != null) && ((localInterface instanceof cd)))
            return (cd)localInterface;

        return new cf(binder);
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }
}
