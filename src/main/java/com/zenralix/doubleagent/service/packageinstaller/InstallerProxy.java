package com.zenralix.doubleagent.service.packageinstaller;

import android.content.IntentSender;
import android.content.pm.IPackageInstallerCallback;
import android.content.pm.IPackageInstallerSession;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.zenralix.doubleagent.service.DAParceledListSlice;

/**
 * Calling side of IDAPackageInstaller for a binder in another process. Codes and argument order
 * follow DAPackageInstallerStub.
 */
final class InstallerProxy implements IDAPackageInstaller {
    private static final String DESCRIPTOR = "com.zenralix.doubleagent.service.packageinstaller.IDAPackageInstaller";
    private IBinder remote;

    InstallerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public int createSession(DASessionParams params, String installerPackageName, int userId, String callingPackage) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (params != null) { data.writeInt(1); params.writeToParcel(data, 0); } else { data.writeInt(0); }
            data.writeString(installerPackageName);
            data.writeInt(userId);
            data.writeString(callingPackage);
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
    public void updateSessionAppIcon(int sessionId, Bitmap appIcon, int userId, String callingPackage) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(sessionId);
            if (appIcon != null) { data.writeInt(1); appIcon.writeToParcel(data, 0); } else { data.writeInt(0); }
            data.writeInt(userId);
            data.writeString(callingPackage);
            this.remote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void updateSessionAppLabel(int sessionId, String appLabel, int userId, String callingPackage) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(sessionId);
            data.writeString(appLabel);
            data.writeInt(userId);
            data.writeString(callingPackage);
            this.remote.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void abandonSession(int sessionId, int userId, String callingPackage) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(sessionId);
            data.writeInt(userId);
            data.writeString(callingPackage);
            this.remote.transact(4, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public IPackageInstallerSession openSession(int sessionId, int userId, String callingPackage) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(sessionId);
            data.writeInt(userId);
            data.writeString(callingPackage);
            this.remote.transact(5, data, reply, 0);
            reply.readException();
            IPackageInstallerSession result = IPackageInstallerSession.Stub.asInterface(reply.readStrongBinder());
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public DASessionInfo getSessionInfo(int sessionId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(sessionId);
            this.remote.transact(6, data, reply, 0);
            reply.readException();
            DASessionInfo result = reply.readInt() != 0 ? DASessionInfo.CREATOR.createFromParcel(reply) : null;
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public DAParceledListSlice getAllSessions(int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(userId);
            this.remote.transact(7, data, reply, 0);
            reply.readException();
            DAParceledListSlice result = reply.readInt() != 0 ? DAParceledListSlice.CREATOR.createFromParcel(reply) : null;
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public DAParceledListSlice getMySessions(int userId, String callingPackage) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(userId);
            data.writeString(callingPackage);
            this.remote.transact(8, data, reply, 0);
            reply.readException();
            DAParceledListSlice result = reply.readInt() != 0 ? DAParceledListSlice.CREATOR.createFromParcel(reply) : null;
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void registerCallback(IPackageInstallerCallback callback, int userId, String packageName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            data.writeInt(userId);
            data.writeString(packageName);
            this.remote.transact(9, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void unregisterCallback(IPackageInstallerCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.remote.transact(10, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void uninstall(String packageName, IntentSender callbackIntentSender, int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(packageName);
            if (callbackIntentSender != null) { data.writeInt(1); callbackIntentSender.writeToParcel(data, 0); } else { data.writeInt(0); }
            data.writeInt(userId);
            this.remote.transact(11, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setSessionEnabled(int sessionId, boolean active) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(sessionId);
            data.writeInt(active ? 1 : 0);
            this.remote.transact(12, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
