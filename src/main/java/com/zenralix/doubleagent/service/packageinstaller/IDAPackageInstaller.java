package com.zenralix.doubleagent.service.packageinstaller;

import android.content.IntentSender;
import android.content.pm.IPackageInstallerCallback;
import android.content.pm.IPackageInstallerSession;
import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

import com.zenralix.doubleagent.service.DAParceledListSlice;

/**
 * Binder interface of the package installer service. Each method maps to a fixed transaction code
 * in DAPackageInstallerStub, and argument order must match how the stub reads them.
 */
public interface IDAPackageInstaller extends IInterface {
    /**
     * params may be null. The stub passes null when the presence marker before it is 0.
     */
    int createSession(DASessionParams params, String installerPackageName, int userId, String callingPackage) throws RemoteException;

    void setSessionIcon(int sessionId, Bitmap appIcon, int flag, String callingPackage) throws RemoteException;

    void setSessionLabel(int sessionId, String appLabel, int flag, String callingPackage) throws RemoteException;

    void setSessionState(int sessionId, int state, String callingPackage) throws RemoteException;

    IPackageInstallerSession openSession(int sessionId, int userId, String callingPackage) throws RemoteException;

    DASessionInfo getSessionInfo(int sessionId) throws RemoteException;

    DAParceledListSlice getAllSessionInfos(int userId) throws RemoteException;

    DAParceledListSlice getSessions(int userId, String callingPackage) throws RemoteException;

    void registerCallback(IPackageInstallerCallback callback, int userId, String packageName) throws RemoteException;

    void unregisterCallback(IPackageInstallerCallback callback) throws RemoteException;

    void uninstallPackage(String packageName, IntentSender callbackIntentSender, int flags) throws RemoteException;

    void setSessionActive(int sessionId, boolean active) throws RemoteException;
}
