/*
 * Sending proxy for bx that marshals each call over the held remote binder in the order the by
 * stub reads it: the interface token first, then the wrapper's binder. It then reads back the
 * status and the result binder.
 */
package com.google.android.gms.ads.bridge;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class bz
        implements bx
{
    /**
     * The remote binder; asBinder returns it, and every call is sent through it.
     */
    private IBinder a;

    bz(IBinder remoteObject)
    {
        this.a = remoteObject;
    }

    @Override
    public final IBinder asBinder()
    {
        return this.a;
    }

    @Override
    public final IBinder a(com.google.android.gms.a.a_2 activityObjectWrapper)
            throws RemoteException
    {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
            data.writeInterfaceToken("com.google.android.gms.ads.internal.overlay.client.IAdOverlayCreator");
            IBinder wrapperBinder;
            // A null wrapper is sent as a null binder, which the receiving side turns back into a
            // null argument.
            if (activityObjectWrapper != null) {
                wrapperBinder = activityObjectWrapper.asBinder();
            } else {
                wrapperBinder = null;
            }
            data.writeStrongBinder(wrapperBinder);
            // Transaction code 1 with flags 0 is a blocking call that returns once the remote side
            // has written its reply.
            this.a.transact(1, data, reply, 0);
            // Rethrows any exception the remote side wrote, before the result is read.
            reply.readException();
            IBinder result = reply.readStrongBinder();
            return result;
        }
        finally
        {
            // The finally block recycles both parcels even when transact or readException throws.
            reply.recycle();
            data.recycle();
        }
    }
}
