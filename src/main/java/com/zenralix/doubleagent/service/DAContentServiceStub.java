/*
 * Receives sync-management calls over Binder and hands each one to the abstract ISyncManager
 * method that a subclass implements. The constructor registers this object under DESCRIPTOR. As a
 * result, asInterface returns the object itself to callers in the same process and wraps a binder
 * from another process in DAContentServiceProxy. onTransact checks the interface token and unpacks
 * the arguments in the order the caller wrote them. It then calls the matching method and writes a
 * no-exception header followed by any result. The calling side must use the same transaction codes
 * and argument layout, or every later read is misaligned.
 */
package com.zenralix.doubleagent.service;

import android.accounts.Account;
import android.content.ISyncStatusObserver;
import android.content.SyncRequest;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract class DAContentServiceStub extends Binder implements ISyncManager {
    /**
     * Interface token every incoming call must carry: enforceInterface rejects a Parcel whose
     * token differs, and the INTERFACE_TRANSACTION case returns this string.
     */
    private static final String DESCRIPTOR = "com.zenralix.doubleagent.service.IDAContentService";

    public DAContentServiceStub() {
        // Registering the local interface is what lets queryLocalInterface in asInterface find
        // this object, so same-process callers skip parceling.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder, this object when the binder is local and implements
     * ISyncManager, and a new proxy otherwise, so callers use one type either way.
     */
    public static ISyncManager asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
        if (iin == null || !(iin instanceof ISyncManager)) {
            return new DAContentServiceProxy(obj);
        }
        return (ISyncManager) iin;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Each parcelable argument is preceded by an int flag, where 0 means null and any other
        // value means the object follows. Java evaluates call arguments left to right, so the
        // nested read calls consume the Parcel in written order, and reordering parameters would
        // shift every later read.
        switch (code) {
            case 1:
                // enforceInterface throws a SecurityException when the caller's token does not
                // match DESCRIPTOR, so no argument is read from a Parcel meant for another
                // interface.
                data.enforceInterface(DESCRIPTOR);
                requestSync(data.readInt(), data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null, data.readString(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                // Reached only after requestSync returns normally, so the caller's readException
                // finds a clean header before any result.
                reply.writeNoException();
                return true;
            case 2:
                data.enforceInterface(DESCRIPTOR);
                cancelSyncRequest(data.readInt(), data.readInt() != 0 ? SyncRequest.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface(DESCRIPTOR);
                cancelSync(data.readInt(), data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null, data.readString());
                reply.writeNoException();
                return true;
            case 4:
                data.enforceInterface(DESCRIPTOR);
                scheduleSyncRequest(data.readInt(), data.readInt() != 0 ? SyncRequest.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            case 5:
                data.enforceInterface(DESCRIPTOR);
                boolean active = isSyncActive(data.readInt(), data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null, data.readString());
                reply.writeNoException();
                // Booleans travel as ints, 1 for true and 0 for false, matching the nonzero test
                // used when booleans are read.
                reply.writeInt(active ? 1 : 0);
                return true;
            case 6:
                data.enforceInterface(DESCRIPTOR);
                // The trailing boolean is decoded from an int, where any nonzero value means true.
                setSyncAutomatically(data.readInt(), data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null, data.readString(), data.readInt() != 0);
                reply.writeNoException();
                return true;
            case 7:
                data.enforceInterface(DESCRIPTOR);
                List periodicSyncs = getPeriodicSyncs(data.readInt(), data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null, data.readString());
                reply.writeNoException();
                // writeTypedList writes a count and then each element's own fields, so the reader
                // needs the element's CREATOR; case 12 uses writeList instead, which tags each
                // element with its type.
                reply.writeTypedList(periodicSyncs);
                return true;
            case 8:
                data.enforceInterface(DESCRIPTOR);
                // Same layout as case 1 plus a trailing long, read after the optional Bundle.
                scheduleSync(data.readInt(), data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null, data.readString(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null, data.readLong());
                reply.writeNoException();
                return true;
            case 9:
                data.enforceInterface(DESCRIPTOR);
                cancelSyncWithExtras(data.readInt(), data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null, data.readString(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            case 10:
                data.enforceInterface(DESCRIPTOR);
                int syncable = getIsSyncable(data.readInt(), data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null, data.readString());
                reply.writeNoException();
                reply.writeInt(syncable);
                return true;
            case 11:
                data.enforceInterface(DESCRIPTOR);
                setIsSyncable(data.readInt(), data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null, data.readString(), data.readInt());
                reply.writeNoException();
                return true;
            case 12:
                data.enforceInterface(DESCRIPTOR);
                List adapterTypes = getSyncAdapterTypes(data.readInt());
                reply.writeNoException();
                reply.writeList(adapterTypes);
                return true;
            case 13:
                data.enforceInterface(DESCRIPTOR);
                boolean automatic = getSyncAutomatically(data.readInt(), data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null, data.readString());
                reply.writeNoException();
                reply.writeInt(automatic ? 1 : 0);
                return true;
            case 14:
                data.enforceInterface(DESCRIPTOR);
                boolean pending = isSyncPending(data.readInt(), data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null, data.readString());
                reply.writeNoException();
                reply.writeInt(pending ? 1 : 0);
                return true;
            case 15:
                data.enforceInterface(DESCRIPTOR);
                // Reads two ints before the observer binder. ISyncStatusObserver.Stub.asInterface
                // turns that binder into a callable observer, local or proxied, and gives null for
                // a null binder.
                addStatusObserver(data.readInt(), data.readInt(), ISyncStatusObserver.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 16:
                data.enforceInterface(DESCRIPTOR);
                removeStatusObserver(data.readInt(), ISyncStatusObserver.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            case 17:
                data.enforceInterface(DESCRIPTOR);
                String[] packages = getSyncAdapterPackagesForAuthority(data.readInt(), data.readString());
                reply.writeNoException();
                // A null array is carried too: writeStringArray records a length of -1 for it.
                reply.writeStringArray(packages);
                return true;
            case 18:
                data.enforceInterface(DESCRIPTOR);
                setMasterSyncAutomatically(data.readInt(), data.readInt() != 0);
                reply.writeNoException();
                return true;
            case 19:
                data.enforceInterface(DESCRIPTOR);
                boolean masterAutomatic = getMasterSyncAutomatically(data.readInt());
                reply.writeNoException();
                reply.writeInt(masterAutomatic ? 1 : 0);
                return true;
            // Answers the platform's interface-name query without enforceInterface, since that
            // request carries no token.
            case IBinder.INTERFACE_TRANSACTION /*1598968902*/:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                // Other codes go to Binder.onTransact, which handles the remaining system
                // transactions and returns false for unknown ones.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
