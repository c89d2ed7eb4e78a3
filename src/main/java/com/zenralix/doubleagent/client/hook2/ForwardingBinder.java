/*
 * Wraps an IBinder and forwards every call to it unchanged, with one exception:
 * queryLocalInterface returns the IInterface given at construction. Code that gets its interface
 * through queryLocalInterface therefore receives that local object directly. Transactions, pings,
 * death links, dumps and shell commands still reach the wrapped binder. Both fields are set only
 * in the constructor and are not reassigned afterwards.
 */
package com.zenralix.doubleagent.client.hook2;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.ShellCallback;

import java.io.FileDescriptor;

public final class ForwardingBinder implements IBinder {
    private IBinder binder;
    private IInterface localInterface;

    public ForwardingBinder(IBinder binder, IInterface localInterface) {
        this.binder = binder;
        this.localInterface = localInterface;
    }

    @Override
    public final String getInterfaceDescriptor() throws RemoteException {
        return binder.getInterfaceDescriptor();
    }

    @Override
    public final boolean pingBinder() {
        return binder.pingBinder();
    }

    @Override
    public final boolean isBinderAlive() {
        return binder.isBinderAlive();
    }

    @Override
    public final IInterface queryLocalInterface(String descriptor) {
        // The descriptor is ignored, so the stored interface is returned even for a descriptor it
        // does not implement, and null is returned if null was stored.
        return localInterface;
    }

    @Override
    public final void dump(FileDescriptor fd, String[] args) throws RemoteException {
        binder.dump(fd, args);
    }

    @Override
    public final void dumpAsync(FileDescriptor fd, String[] args) throws RemoteException {
        binder.dumpAsync(fd, args);
    }

    @Override
    public final boolean transact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // Passes data, reply and flags through untouched, so one-way and two-way calls behave
        // exactly as on the wrapped binder.
        return binder.transact(code, data, reply, flags);
    }

    @Override
    public final void linkToDeath(DeathRecipient recipient, int flags) throws RemoteException {
        binder.linkToDeath(recipient, flags);
    }

    @Override
    public final boolean unlinkToDeath(DeathRecipient recipient, int flags) {
        return binder.unlinkToDeath(recipient, flags);
    }

    // The platform's hidden shell entry point, forwarded like every other call.
    @Override
    public final void shellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err, String[] args,
                                   ShellCallback shellCallback, ResultReceiver resultReceiver) throws RemoteException {
        this.binder.shellCommand(in, out, err, args, shellCallback, resultReceiver);
    }
}
