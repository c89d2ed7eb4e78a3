/*
 * Receiving stub and proxy factory for bx under the IAdOverlayCreator descriptor. The static
 * a(IBinder) picks an in-process implementation or a bz proxy. onTransact unmarshals call code 1
 * into the abstract a(a_2) and writes back the returned binder.
 */
package com.google.android.gms.ads.bridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class by extends Binder
        implements bx
{
    public static bx a(IBinder binder)
    {
        if (binder == null)
            return null;

        // If the binder belongs to this process and carries the descriptor, it is returned
        // directly and no Parcel marshalling happens; otherwise a bz proxy is made.
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.overlay.client.IAdOverlayCreator");

        if ((localInterface != null) && ((localInterface instanceof bx)))
            return (bx)localInterface;

        return new bz(binder);
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException
    {
        switch (code)
        {
            default:
                return super.onTransact(code, data, reply, flags);
            // This is IBinder.INTERFACE_TRANSACTION, the descriptor query, answered with the
            // descriptor string.
            case 1598968902:
                reply.writeString("com.google.android.gms.ads.internal.overlay.client.IAdOverlayCreator");
                return true;
            // Code 1 breaks out of the switch into the unmarshalling below; every other code has
            // already returned.
            case 1:
        }
        // enforceInterface throws SecurityException when the caller's interface token differs from
        // this descriptor, so mismatched callers never reach a(...).
        data.enforceInterface("com.google.android.gms.ads.internal.overlay.client.IAdOverlayCreator");
        IBinder result = a(com.google.android.gms.a.b.a(data.readStrongBinder()));
        // The no-exception header must come before the binder, because the proxy's readException
        // reads it first and only then reads the result.
        reply.writeNoException();
        reply.writeStrongBinder(result);
        return true;
    }
}
