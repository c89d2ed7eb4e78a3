package com.zenralix.doubleagent.client;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zenralix.doubleagent.service.PendingResultInfo;

import java.util.List;

/**
 * Binder stub of ApplicationThread, which ClientProcess extends, with the proxy that the engine
 * uses for a clone process. Codes follow the interface's declaration order.
 */
public abstract class ClientHelper extends Binder implements ApplicationThread {
    static final String DESCRIPTOR = "com.zenralix.doubleagent.client.ApplicationThread";

    public ClientHelper() {
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Null for a null binder, the object itself when it lives in this process, and otherwise a
     * proxy that transacts with it.
     */
    public static ApplicationThread asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        return iin instanceof ApplicationThread ? (ApplicationThread) iin : new Proxy(obj);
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
                int result = this.start();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case 2: {
                data.enforceInterface(DESCRIPTOR);
                this.shutdown();
                reply.writeNoException();
                return true;
            }
            case 3: {
                data.enforceInterface(DESCRIPTOR);
                IBinder token = data.readStrongBinder();
                Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                Bundle options = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                boolean result = this.startActivityLocal(token, intent, options);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case 4: {
                data.enforceInterface(DESCRIPTOR);
                IBinder token = data.readStrongBinder();
                Intent[] intents = data.createTypedArray(Intent.CREATOR);
                Bundle options = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                boolean result = this.startActivitiesLocal(token, intents, options);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case 5: {
                data.enforceInterface(DESCRIPTOR);
                IBinder token = data.readStrongBinder();
                this.finishActivity(token);
                reply.writeNoException();
                return true;
            }
            case 6: {
                data.enforceInterface(DESCRIPTOR);
                String processName = data.readString();
                IBinder token = data.readStrongBinder();
                Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                this.dispatchBroadcast(processName, token, intent);
                reply.writeNoException();
                return true;
            }
            case 7: {
                data.enforceInterface(DESCRIPTOR);
                List result = this.getRunningServices();
                reply.writeNoException();
                reply.writeList(result);
                return true;
            }
            case 8: {
                data.enforceInterface(DESCRIPTOR);
                ComponentName service = data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;
                int startId = data.readInt();
                boolean result = this.scheduleStop(service, startId);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case 9: {
                data.enforceInterface(DESCRIPTOR);
                ComponentName receiver = data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;
                PendingResultInfo result = data.readInt() != 0 ? PendingResultInfo.CREATOR.createFromParcel(data) : null;
                Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                this.postReceiver(receiver, result, intent);
                reply.writeNoException();
                return true;
            }
            case 10: {
                data.enforceInterface(DESCRIPTOR);
                ProviderInfo info = data.readInt() != 0 ? ProviderInfo.CREATOR.createFromParcel(data) : null;
                IBinder result = this.acquireProvider(info);
                reply.writeNoException();
                reply.writeStrongBinder(result);
                return true;
            }
            case 11: {
                data.enforceInterface(DESCRIPTOR);
                String key = data.readString();
                int result = this.getDestroyCount(key);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case 12: {
                data.enforceInterface(DESCRIPTOR);
                ApplicationThread caller = ClientHelper.asInterface(data.readStrongBinder());
                IBinder connection = data.readStrongBinder();
                ComponentName service = data.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(data) : null;
                this.postBind(caller, connection, service);
                reply.writeNoException();
                return true;
            }
            case 13: {
                data.enforceInterface(DESCRIPTOR);
                ApplicationThread caller = ClientHelper.asInterface(data.readStrongBinder());
                IBinder connection = data.readStrongBinder();
                this.postUnbind(caller, connection);
                reply.writeNoException();
                return true;
            }
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                return super.onTransact(code, data, reply, transactionFlags);
        }
    }

    private static final class Proxy implements ApplicationThread {
        private IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return this.remote;
        }

        @Override
        public int start() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                this.remote.transact(1, data, reply, 0);
                reply.readException();
                int result = reply.readInt();
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void shutdown() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                this.remote.transact(2, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public boolean startActivityLocal(IBinder token, Intent intent, Bundle options) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeStrongBinder(token);
                if (intent != null) { data.writeInt(1); intent.writeToParcel(data, 0); } else { data.writeInt(0); }
                if (options != null) { data.writeInt(1); options.writeToParcel(data, 0); } else { data.writeInt(0); }
                this.remote.transact(3, data, reply, 0);
                reply.readException();
                boolean result = reply.readInt() != 0;
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public boolean startActivitiesLocal(IBinder token, Intent[] intents, Bundle options) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeStrongBinder(token);
                data.writeTypedArray(intents, 0);
                if (options != null) { data.writeInt(1); options.writeToParcel(data, 0); } else { data.writeInt(0); }
                this.remote.transact(4, data, reply, 0);
                reply.readException();
                boolean result = reply.readInt() != 0;
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void finishActivity(IBinder token) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeStrongBinder(token);
                this.remote.transact(5, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void dispatchBroadcast(String processName, IBinder token, Intent intent) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(processName);
                data.writeStrongBinder(token);
                if (intent != null) { data.writeInt(1); intent.writeToParcel(data, 0); } else { data.writeInt(0); }
                this.remote.transact(6, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public List getRunningServices() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                this.remote.transact(7, data, reply, 0);
                reply.readException();
                List result = reply.readArrayList(getClass().getClassLoader());
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public boolean scheduleStop(ComponentName service, int startId) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                if (service != null) { data.writeInt(1); service.writeToParcel(data, 0); } else { data.writeInt(0); }
                data.writeInt(startId);
                this.remote.transact(8, data, reply, 0);
                reply.readException();
                boolean result = reply.readInt() != 0;
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void postReceiver(ComponentName receiver, PendingResultInfo result, Intent intent) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                if (receiver != null) { data.writeInt(1); receiver.writeToParcel(data, 0); } else { data.writeInt(0); }
                if (result != null) { data.writeInt(1); result.writeToParcel(data, 0); } else { data.writeInt(0); }
                if (intent != null) { data.writeInt(1); intent.writeToParcel(data, 0); } else { data.writeInt(0); }
                this.remote.transact(9, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public IBinder acquireProvider(ProviderInfo info) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                if (info != null) { data.writeInt(1); info.writeToParcel(data, 0); } else { data.writeInt(0); }
                this.remote.transact(10, data, reply, 0);
                reply.readException();
                IBinder result = reply.readStrongBinder();
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public int getDestroyCount(String key) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(key);
                this.remote.transact(11, data, reply, 0);
                reply.readException();
                int result = reply.readInt();
                return result;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void postBind(ApplicationThread caller, IBinder connection, ComponentName service) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeStrongBinder(caller != null ? caller.asBinder() : null);
                data.writeStrongBinder(connection);
                if (service != null) { data.writeInt(1); service.writeToParcel(data, 0); } else { data.writeInt(0); }
                this.remote.transact(12, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void postUnbind(ApplicationThread caller, IBinder connection) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeStrongBinder(caller != null ? caller.asBinder() : null);
                data.writeStrongBinder(connection);
                this.remote.transact(13, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
