package com.zenralix.doubleagent.service;

import android.accounts.Account;
import android.content.ISyncStatusObserver;
import android.content.PeriodicSync;
import android.content.SyncRequest;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Calling side of ISyncManager for a binder in another process. Codes and argument order follow
 * DAContentServiceStub.
 */
final class DAContentServiceProxy implements ISyncManager {
    private static final String DESCRIPTOR = "com.zenralix.doubleagent.service.IDAContentService";
    private IBinder remote;

    DAContentServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public void requestSync(int userId, Account account, String authority, Bundle extras) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(userId);
            if (account != null) { data.writeInt(1); account.writeToParcel(data, 0); } else { data.writeInt(0); }
            data.writeString(authority);
            if (extras != null) { data.writeInt(1); extras.writeToParcel(data, 0); } else { data.writeInt(0); }
            this.remote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void cancelSyncRequest(int userId, SyncRequest request) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(userId);
            if (request != null) { data.writeInt(1); request.writeToParcel(data, 0); } else { data.writeInt(0); }
            this.remote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void cancelSync(int userId, Account account, String authority) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(userId);
            if (account != null) { data.writeInt(1); account.writeToParcel(data, 0); } else { data.writeInt(0); }
            data.writeString(authority);
            this.remote.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void scheduleSyncRequest(int userId, SyncRequest request) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(userId);
            if (request != null) { data.writeInt(1); request.writeToParcel(data, 0); } else { data.writeInt(0); }
            this.remote.transact(4, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isSyncActive(int userId, Account account, String authority) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(userId);
            if (account != null) { data.writeInt(1); account.writeToParcel(data, 0); } else { data.writeInt(0); }
            data.writeString(authority);
            this.remote.transact(5, data, reply, 0);
            reply.readException();
            boolean result = reply.readInt() != 0;
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setSyncAutomatically(int userId, Account account, String authority, boolean sync) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(userId);
            if (account != null) { data.writeInt(1); account.writeToParcel(data, 0); } else { data.writeInt(0); }
            data.writeString(authority);
            data.writeInt(sync ? 1 : 0);
            this.remote.transact(6, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public List<PeriodicSync> getPeriodicSyncs(int userId, Account account, String authority) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(userId);
            if (account != null) { data.writeInt(1); account.writeToParcel(data, 0); } else { data.writeInt(0); }
            data.writeString(authority);
            this.remote.transact(7, data, reply, 0);
            reply.readException();
            List<PeriodicSync> result = reply.createTypedArrayList(PeriodicSync.CREATOR);
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void scheduleSync(int userId, Account account, String authority, Bundle extras, long pollFrequency) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(userId);
            if (account != null) { data.writeInt(1); account.writeToParcel(data, 0); } else { data.writeInt(0); }
            data.writeString(authority);
            if (extras != null) { data.writeInt(1); extras.writeToParcel(data, 0); } else { data.writeInt(0); }
            data.writeLong(pollFrequency);
            this.remote.transact(8, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void cancelSyncWithExtras(int userId, Account account, String authority, Bundle extras) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(userId);
            if (account != null) { data.writeInt(1); account.writeToParcel(data, 0); } else { data.writeInt(0); }
            data.writeString(authority);
            if (extras != null) { data.writeInt(1); extras.writeToParcel(data, 0); } else { data.writeInt(0); }
            this.remote.transact(9, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getIsSyncable(int userId, Account account, String authority) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(userId);
            if (account != null) { data.writeInt(1); account.writeToParcel(data, 0); } else { data.writeInt(0); }
            data.writeString(authority);
            this.remote.transact(10, data, reply, 0);
            reply.readException();
            int result = reply.readInt();
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setIsSyncable(int userId, Account account, String authority, int syncable) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(userId);
            if (account != null) { data.writeInt(1); account.writeToParcel(data, 0); } else { data.writeInt(0); }
            data.writeString(authority);
            data.writeInt(syncable);
            this.remote.transact(11, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public List getSyncAdapterTypes(int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(userId);
            this.remote.transact(12, data, reply, 0);
            reply.readException();
            List result = reply.readArrayList(getClass().getClassLoader());
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean getSyncAutomatically(int userId, Account account, String authority) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(userId);
            if (account != null) { data.writeInt(1); account.writeToParcel(data, 0); } else { data.writeInt(0); }
            data.writeString(authority);
            this.remote.transact(13, data, reply, 0);
            reply.readException();
            boolean result = reply.readInt() != 0;
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isSyncPending(int userId, Account account, String authority) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(userId);
            if (account != null) { data.writeInt(1); account.writeToParcel(data, 0); } else { data.writeInt(0); }
            data.writeString(authority);
            this.remote.transact(14, data, reply, 0);
            reply.readException();
            boolean result = reply.readInt() != 0;
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void addStatusObserver(int userId, int mask, ISyncStatusObserver callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(userId);
            data.writeInt(mask);
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.remote.transact(15, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void removeStatusObserver(int userId, ISyncStatusObserver callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(userId);
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.remote.transact(16, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public String[] getSyncAdapterPackagesForAuthority(int userId, String authority) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(userId);
            data.writeString(authority);
            this.remote.transact(17, data, reply, 0);
            reply.readException();
            String[] result = reply.createStringArray();
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setMasterSyncAutomatically(int userId, boolean sync) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(userId);
            data.writeInt(sync ? 1 : 0);
            this.remote.transact(18, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean getMasterSyncAutomatically(int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(userId);
            this.remote.transact(19, data, reply, 0);
            reply.readException();
            boolean result = reply.readInt() != 0;
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
