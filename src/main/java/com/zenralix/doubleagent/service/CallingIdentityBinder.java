/*
 * Wraps a remote IBinder and forwards every transaction and descriptor lookup to it with the
 * caller's identity cleared, so the remote side sees this process's uid and pid rather than the
 * original caller's.
 */
package com.zenralix.doubleagent.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class CallingIdentityBinder extends Binder {
    private IBinder remote;

    public CallingIdentityBinder(IBinder remote) {
        this.remote = remote;
    }

    @Override
    protected final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        long identity = Binder.clearCallingIdentity();
        try {
            boolean transact = this.remote.transact(code, data, reply, flags);
            return transact;
        } finally {
            // Restored in finally, so the incoming identity comes back even when transact throws.
            Binder.restoreCallingIdentity(identity);
        }
    }

    @Override
    public final String getInterfaceDescriptor() {
        long identity = Binder.clearCallingIdentity();
        String descriptor;
        try {
            descriptor = this.remote.getInterfaceDescriptor();
            return descriptor;
        } catch (RemoteException e) {
            // A failed remote lookup yields null instead of an exception.
            descriptor = null;
            return null;
        } finally {
            Binder.restoreCallingIdentity(identity);
        }
    }
}
