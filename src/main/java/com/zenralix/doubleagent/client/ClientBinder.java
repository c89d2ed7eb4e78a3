package com.zenralix.doubleagent.client;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder stub of IComponentService, the wrapper a clone's service proxy hands out for a bound
 * service: it names the service and carries the service's own binder. fromBinder reads such a
 * wrapper on the engine side.
 */
public abstract class ClientBinder extends Binder implements IComponentService {
    static final String DESCRIPTOR = "com.zenralix.doubleagent.client.IComponentService";

    public ClientBinder() {
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Null for a null binder, the object itself when it lives in this process, and otherwise a
     * proxy that transacts with it.
     */
    public static IComponentService fromBinder(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        return iin instanceof IComponentService ? (IComponentService) iin : new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int transactionFlags) throws RemoteException {
        switch (code) {
            case 1: {
                data.enforceInterface(DESCRIPTOR);
                ComponentName result = this.getComponent();
                reply.writeNoException();
                if (result != null) { reply.writeInt(1); result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                return true;
            }
            case 2: {
                data.enforceInterface(DESCRIPTOR);
                IBinder result = this.getBinder();
                reply.writeNoException();
                reply.writeStrongBinder(result);
                return true;
            }
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                return super.onTransact(code, data, reply, transactionFlags);
        }
    }

    private static final class Proxy implements IComponentService {
        private IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return this.remote;
        }

        @Override
        public ComponentName getComponent() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                this.remote.transact(1, data, reply, 0);
                reply.readException();
                ComponentName result = reply.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(reply) : null;
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public IBinder getBinder() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                this.remote.transact(2, data, reply, 0);
                reply.readException();
                IBinder result = reply.readStrongBinder();
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
