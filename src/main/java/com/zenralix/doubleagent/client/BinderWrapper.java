/*
 * Wraps another IBinder and forwards every IBinder call to it unchanged, and also keeps track of
 * death-notification registration. linkToDeath remembers the recipient registered through this
 * wrapper. unlinkToDeath forwards only when it is handed that same recipient. A recipient
 * registered directly on the delegate, or one replaced by a later link, cannot be unlinked through
 * the wrapper.
 */
package com.zenralix.doubleagent.client;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.ShellCallback;

import java.io.FileDescriptor;

final class BinderWrapper
        implements IBinder {
    private IBinder delegate;
    private IBinder.DeathRecipient deathRecipient;

    public BinderWrapper(IBinder paramIBinder) {
        this.delegate = paramIBinder;
    }

    @Override
    public final String getInterfaceDescriptor() throws RemoteException {
        return this.delegate.getInterfaceDescriptor();
    }

    @Override
    public final boolean pingBinder() {
        return this.delegate.pingBinder();
    }

    @Override
    public final boolean isBinderAlive() {
        return this.delegate.isBinderAlive();
    }

    @Override
    public final IInterface queryLocalInterface(String paramString) {
        return this.delegate.queryLocalInterface(paramString);
    }

    @Override
    public final void dump(FileDescriptor paramFileDescriptor, String[] paramArrayOfString) throws RemoteException {
        this.delegate.dump(paramFileDescriptor, paramArrayOfString);
    }

    @Override
    public final void dumpAsync(FileDescriptor paramFileDescriptor, String[] paramArrayOfString) throws RemoteException {
        this.delegate.dumpAsync(paramFileDescriptor, paramArrayOfString);
    }

    @Override
    public final boolean transact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2) throws RemoteException {
        return this.delegate.transact(paramInt1, paramParcel1, paramParcel2, paramInt2);
    }

    @Override
    public final void linkToDeath(IBinder.DeathRecipient paramDeathRecipient, int paramInt) throws RemoteException {
        // Only one recipient is remembered. A second link overwrites the field, so only the most
        // recent recipient can later be unlinked here, even though the delegate keeps every
        // recipient linked.
        this.deathRecipient = paramDeathRecipient;
        this.delegate.linkToDeath(paramDeathRecipient, paramInt);
    }

    @Override
    public final boolean unlinkToDeath(IBinder.DeathRecipient paramDeathRecipient, int paramInt) {
        // The comparison is by reference, so a distinct but equal recipient gets false and the
        // delegate is not touched. The field is cleared before forwarding, so a repeated unlink of
        // the same recipient also returns false.
        if (this.deathRecipient == paramDeathRecipient) {
            this.deathRecipient = null;
            return this.delegate.unlinkToDeath(paramDeathRecipient, paramInt);
        }

        return false;
    }

    // The platform's hidden shell entry point, forwarded like every other call.
    @Override
    public final void shellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err, String[] args,
                                   ShellCallback shellCallback, ResultReceiver resultReceiver) throws RemoteException {
        this.delegate.shellCommand(in, out, err, args, shellCallback, resultReceiver);
    }
}
