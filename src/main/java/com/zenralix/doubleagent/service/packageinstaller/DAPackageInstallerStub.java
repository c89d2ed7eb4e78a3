/*
 * Receives binder transactions for the package-installer service and unpacks each one into a call
 * on the abstract IDAPackageInstaller methods that a subclass supplies. asInterface gives
 * same-process callers this object itself and remote callers an InstallerProxy over the binder.
 * Each case checks the interface descriptor, reads arguments in the exact order the caller wrote
 * them, invokes the method, then writes a no-exception header followed by any result. Nullable
 * parcelables travel as an int flag, 1 or 0, followed by the object only when the flag is nonzero.
 */
package com.zenralix.doubleagent.service.packageinstaller;

import android.content.IntentSender;
import android.content.pm.IPackageInstallerCallback;
import android.content.pm.IPackageInstallerSession;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zenralix.doubleagent.service.DAParceledListSlice;

public abstract class DAPackageInstallerStub extends Binder implements IDAPackageInstaller {
    /**
     * Transaction codes shared with the calling side; a code outside 1 to 12 reaches the default
     * branch of onTransact and is handed to Binder.
     */
    static final int TRANSACTION_createSession = 1;
    static final int TRANSACTION_setSessionIcon = 2;
    static final int TRANSACTION_setSessionLabel = 3;
    static final int TRANSACTION_setSessionState = 4;
    static final int TRANSACTION_openSession = 5;
    static final int TRANSACTION_getSessionInfo = 6;
    static final int TRANSACTION_getAllSessionInfos = 7;
    static final int TRANSACTION_getSessions = 8;
    static final int TRANSACTION_registerCallback = 9;
    static final int TRANSACTION_unregisterCallback = 10;
    static final int TRANSACTION_uninstallPackage = 11;
    static final int TRANSACTION_setSessionActive = 12;

    public DAPackageInstallerStub() {
        // Registers this object under the descriptor, so queryLocalInterface on this binder within
        // the same process returns it and asInterface skips the proxy.
        attachInterface(this, "com.zenralix.doubleagent.service.packageinstaller.IDAPackageInstaller");
    }

    /**
     * Returns null for a null binder, the local object when queryLocalInterface finds an
     * IDAPackageInstaller, and an InstallerProxy over the binder when it finds nothing or an
     * object of another type.
     */
    public static IDAPackageInstaller asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.zenralix.doubleagent.service.packageinstaller.IDAPackageInstaller");
        if (iin == null || !(iin instanceof IDAPackageInstaller)) {
            return new InstallerProxy(obj);
        }
        return (IDAPackageInstaller) iin;
    }

    public IBinder asBinder() {
        return this;
    }

    /**
     * Returns true for each handled code. Java evaluates arguments left to right, so the reads
     * inside each call happen in the order they are written and must match the caller's write
     * order.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.zenralix.doubleagent.service.packageinstaller.IDAPackageInstaller");
                return true;
            }
            case TRANSACTION_createSession: {
                // enforceInterface throws SecurityException when the parcel header names a
                // different interface, so a mismatched caller never reaches createSession.
                data.enforceInterface("com.zenralix.doubleagent.service.packageinstaller.IDAPackageInstaller");
                // Parcel layout: flag, then DASessionParams when the flag is nonzero, installer
                // package name, user id, calling package; the new session id goes back as an int.
                int _result = createSession(data.readInt() != 0 ? (DASessionParams) DASessionParams.CREATOR.createFromParcel(data) : null, data.readString(), data.readInt(), data.readString());
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            }
            case TRANSACTION_setSessionIcon: {
                data.enforceInterface("com.zenralix.doubleagent.service.packageinstaller.IDAPackageInstaller");
                // Layout: session id, flag plus optional Bitmap, user id, calling package.
                updateSessionAppIcon(data.readInt(), data.readInt() != 0 ? (Bitmap) Bitmap.CREATOR.createFromParcel(data) : null, data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setSessionLabel: {
                data.enforceInterface("com.zenralix.doubleagent.service.packageinstaller.IDAPackageInstaller");
                updateSessionAppLabel(data.readInt(), data.readString(), data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setSessionState: {
                data.enforceInterface("com.zenralix.doubleagent.service.packageinstaller.IDAPackageInstaller");
                // Code 4 dispatches to abandonSession with session id, user id and calling
                // package; nothing is written beyond the no-exception header.
                abandonSession(data.readInt(), data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_openSession: {
                data.enforceInterface("com.zenralix.doubleagent.service.packageinstaller.IDAPackageInstaller");
                IPackageInstallerSession _result2 = openSession(data.readInt(), data.readInt(), data.readString());
                reply.writeNoException();
                // A null session is sent as a null binder, so the caller must handle a missing
                // session.
                reply.writeStrongBinder(_result2 != null ? _result2.asBinder() : null);
                return true;
            }
            case TRANSACTION_getSessionInfo: {
                data.enforceInterface("com.zenralix.doubleagent.service.packageinstaller.IDAPackageInstaller");
                DASessionInfo _result3 = getSessionInfo(data.readInt());
                reply.writeNoException();
                // Example: a found session writes 1 then its fields; an unknown id writes only 0,
                // which the reader must check before parsing.
                if (_result3 != null) {
                    reply.writeInt(1);
                    // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE, marking the object as a return
                    // value.
                    _result3.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_getAllSessionInfos: {
                data.enforceInterface("com.zenralix.doubleagent.service.packageinstaller.IDAPackageInstaller");
                DAParceledListSlice _result4 = getAllSessions(data.readInt());
                reply.writeNoException();
                if (_result4 != null) {
                    reply.writeInt(1);
                    _result4.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_getSessions: {
                data.enforceInterface("com.zenralix.doubleagent.service.packageinstaller.IDAPackageInstaller");
                // Same 1-or-0 framing as the other list result; arguments are user id then calling
                // package.
                DAParceledListSlice _result5 = getMySessions(data.readInt(), data.readString());
                reply.writeNoException();
                if (_result5 != null) {
                    reply.writeInt(1);
                    _result5.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            case TRANSACTION_registerCallback: {
                data.enforceInterface("com.zenralix.doubleagent.service.packageinstaller.IDAPackageInstaller");
                // The callback arrives as a strong binder and is turned back into an
                // IPackageInstallerCallback before the call; user id and package name follow it.
                registerCallback(IPackageInstallerCallback.Stub.asInterface(data.readStrongBinder()), data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_unregisterCallback: {
                data.enforceInterface("com.zenralix.doubleagent.service.packageinstaller.IDAPackageInstaller");
                unregisterCallback(IPackageInstallerCallback.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_uninstallPackage: {
                data.enforceInterface("com.zenralix.doubleagent.service.packageinstaller.IDAPackageInstaller");
                // Layout: package name, flag plus optional IntentSender, then user id.
                uninstall(data.readString(), data.readInt() != 0 ? (IntentSender) IntentSender.CREATOR.createFromParcel(data) : null, data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_setSessionActive: {
                data.enforceInterface("com.zenralix.doubleagent.service.packageinstaller.IDAPackageInstaller");
                // Any nonzero int is read as true; for example 2 means active just as 1 does.
                setSessionEnabled(data.readInt(), data.readInt() != 0);
                reply.writeNoException();
                return true;
            }
            default: {
                // Binder's own handling answers the codes it knows and returns false for the rest.
                return super.onTransact(code, data, reply, flags);
            }
        }
    }

}
