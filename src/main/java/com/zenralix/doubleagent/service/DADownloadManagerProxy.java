/*
 * Client side of DADownloadManager. Each method packs its arguments into a pooled Parcel after the
 * interface token, sends them with a fixed transaction code and unpacks the reply. Codes 1 to 5
 * and the argument order must match the switch in DADownloadManagerStub.onTransact, which reads
 * the arguments back in the same sequence.
 */
package com.zenralix.doubleagent.service;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

final class DADownloadManagerProxy implements DADownloadManager {
    /**
     * Must equal the stub's DESCRIPTOR, or enforceInterface on the receiving side rejects every
     * call.
     */
    private static final String DESCRIPTOR = "com.zenralix.doubleagent.service.IDADownloadManager";

    private IBinder remote;

    DADownloadManagerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final int queryDownloads(int uid, int interfaceVersion, List<DADownloadRequest> requests) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        // The finally block recycles both Parcels even when transact or readException throws,
        // returning them to the pool.
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(uid);
            _data.writeInt(interfaceVersion);
            this.remote.transact(1, _data, _reply, 0);
            // readException rethrows an exception reported by the remote side. Otherwise the reply
            // holds the count and then the list, in the order the stub wrote them.
            _reply.readException();
            int _result = _reply.readInt();
            // Fills the caller's list from the reply rather than returning a new one, so requests
            // must not be null.
            _reply.readTypedList(requests, DADownloadRequest.CREATOR);
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void enqueueDownload(int uid, DADownloadRequest request) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(uid);
            // A 1 or 0 flag tells the stub whether a request object follows, which lets a null
            // request pass through.
            if (request != null) {
                _data.writeInt(1);
                request.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            this.remote.transact(2, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final Intent resolveIntent(int uid, Intent intent, ComponentName component) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(uid);
            if (intent != null) {
                _data.writeInt(1);
                intent.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            if (component != null) {
                _data.writeInt(1);
                component.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            this.remote.transact(3, _data, _reply, 0);
            _reply.readException();
            // The stub writes a 0 flag for a null result, so a null Intent comes back as null.
            Intent _result = _reply.readInt() != 0 ? Intent.CREATOR.createFromParcel(_reply) : null;
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void removeDownloads(String path) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeString(path);
            // Flag 1 is FLAG_ONEWAY: transact returns without waiting and there is no reply
            // Parcel, so no remote exception can be read back.
            this.remote.transact(4, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public final IBinder exchangeBinder(IBinder service) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeStrongBinder(service);
            this.remote.transact(5, _data, _reply, 0);
            _reply.readException();
            // Returns whatever binder the stub's exchangeBinder produced, which may be null.
            IBinder _result = _reply.readStrongBinder();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
