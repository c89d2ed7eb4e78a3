/*
 * Binder stub for cp under the IPlayStorePurchaseListener descriptor. Call code 1 reads a String,
 * calls a(String) and replies with the boolean. Call code 2 unmarshals a cm and calls a(cm) with
 * no reply value. The static a(IBinder) returns a local cp or a cr proxy.
 */
package com.google.android.gms.ads.bridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class cq extends Binder
        implements cp
{
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {

        switch (code)
        {
            default:
                return super.onTransact(code, data, reply, flags);
            case 1598968902:
                reply.writeString("com.google.android.gms.ads.internal.purchase.client.IPlayStorePurchaseListener");
                return true;
            case 1:
                data.enforceInterface("com.google.android.gms.ads.internal.purchase.client.IPlayStorePurchaseListener");
                boolean bool = a(data.readString());
                reply.writeNoException();
                // Booleans cross the binder as ints: true is written as 1 and false as 0.
                reply.writeInt(bool ? 1 : 0);

                return true;
            // Code 2 falls out of the switch into the unmarshalling below.
            case 2:
        }
        data.enforceInterface("com.google.android.gms.ads.internal.purchase.client.IPlayStorePurchaseListener");
        IBinder binder = data.readStrongBinder();
        cm result;
        // A null binder is passed to a(cm) as null rather than being rejected.
        if (binder == null) {
            result = null;
        } else {
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.purchase.client.IInAppPurchaseResult");
            // Binders from this process that implement cm are used directly; any other binder is
            // wrapped in a co proxy.
            result = localInterface != null && localInterface instanceof cm ? (cm) localInterface : new co(binder);
        }
        a(result);
        reply.writeNoException();
        return true;
    }

    public cq()
    {
        // Registering this descriptor is what lets the static a(IBinder) return this object itself
        // when called in the same process.
        attachInterface(this, "com.google.android.gms.ads.internal.purchase.client.IPlayStorePurchaseListener");
    }

    public static cp a(IBinder binder)
    {
        if (binder == null)
            return null;

        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.purchase.client.IPlayStorePurchaseListener");

        if ((localInterface != null) && ((localInterface instanceof cp)))
            return (cp)localInterface;

        return new cr(binder);
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }
}
