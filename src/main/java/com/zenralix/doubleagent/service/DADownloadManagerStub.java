/*
 * Server side of DADownloadManager: a subclass supplies the five operations, and this class
 * decodes incoming transactions into calls on them and encodes the results. asInterface picks the
 * local object or a DADownloadManagerProxy, so in-process callers avoid Parcel copying. Each case
 * reads arguments in the order DADownloadManagerProxy writes them, and writes results in the order
 * it reads them back.
 */
package com.zenralix.doubleagent.service;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public abstract class DADownloadManagerStub extends Binder implements DADownloadManager {
    private static final String DESCRIPTOR = "com.zenralix.doubleagent.service.IDADownloadManager";

    public DADownloadManagerStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static DADownloadManager asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
        if (iin == null || !(iin instanceof DADownloadManager)) {
            return new DADownloadManagerProxy(obj);
        }
        return (DADownloadManager) iin;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                data.enforceInterface(DESCRIPTOR);
                // A fresh list is handed to queryDownloads to fill. The returned count is written
                // first and the list second, the order in which the proxy reads them.
                List<DADownloadRequest> requests = new ArrayList<>();
                int count = queryDownloads(data.readInt(), data.readInt(), requests);
                reply.writeNoException();
                reply.writeInt(count);
                reply.writeTypedList(requests);
                return true;
            case 2:
                data.enforceInterface(DESCRIPTOR);
                DADownloadRequest request;
                // uid is read into a local before the null flag so the Parcel is consumed in
                // written order.
                int uid = data.readInt();
                if (data.readInt() != 0) {
                    request = (DADownloadRequest) DADownloadRequest.CREATOR.createFromParcel(data);
                } else {
                    request = null;
                }
                enqueueDownload(uid, request);
                reply.writeNoException();
                return true;
            case 3:
                data.enforceInterface(DESCRIPTOR);
                Intent resolved = resolveIntent(data.readInt(), data.readInt() != 0 ? (Intent) Intent.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? (ComponentName) ComponentName.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                if (resolved != null) {
                    reply.writeInt(1);
                    // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, which marks the Intent as a return
                    // value.
                    resolved.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            case 4:
                data.enforceInterface(DESCRIPTOR);
                // The proxy sends code 4 one-way with no reply Parcel, so nothing is written back,
                // not even the no-exception header.
                removeDownloads(data.readString());
                return true;
            case 5:
                data.enforceInterface(DESCRIPTOR);
                IBinder binder = exchangeBinder(data.readStrongBinder());
                reply.writeNoException();
                reply.writeStrongBinder(binder);
                return true;
            case IBinder.INTERFACE_TRANSACTION /*1598968902*/:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
