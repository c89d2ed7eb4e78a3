/*
 * Declares the calls the package-installer service answers over binder: creating, editing, opening
 * and abandoning install sessions, listing them per user or per calling package, registering
 * session callbacks, and uninstalling packages. DAPackageInstallerStub decodes incoming
 * transactions onto these methods.
 */
package com.zenralix.doubleagent.service.packageinstaller;

import android.content.IntentSender;
import android.content.pm.IPackageInstallerCallback;
import android.content.pm.IPackageInstallerSession;
import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

import com.zenralix.doubleagent.service.DAParceledListSlice;

public interface IDAPackageInstaller extends IInterface {
    /**
     * Returns the new session id, sent back to the caller as a plain int.
     */
    int createSession(DASessionParams params, String installerPackageName, int userId, String callingPackage) throws RemoteException;

    void updateSessionAppIcon(int sessionId, Bitmap appIcon, int userId, String callingPackage) throws RemoteException;

    void updateSessionAppLabel(int sessionId, String appLabel, int userId, String callingPackage) throws RemoteException;

    void abandonSession(int sessionId, int userId, String callingPackage) throws RemoteException;

    /**
     * A null result reaches the caller as a null binder.
     */
    IPackageInstallerSession openSession(int sessionId, int userId, String callingPackage) throws RemoteException;

    DASessionInfo getSessionInfo(int sessionId) throws RemoteException;

    DAParceledListSlice getAllSessions(int userId) throws RemoteException;

    DAParceledListSlice getMySessions(int userId, String callingPackage) throws RemoteException;

    void registerCallback(IPackageInstallerCallback callback, int userId, String packageName) throws RemoteException;

    void unregisterCallback(IPackageInstallerCallback callback) throws RemoteException;

    void uninstall(String packageName, IntentSender callbackIntentSender, int userId) throws RemoteException;

    /**
     * Over binder, active travels as an int where any nonzero value means true.
     */
    void setSessionEnabled(int sessionId, boolean active) throws RemoteException;
}
