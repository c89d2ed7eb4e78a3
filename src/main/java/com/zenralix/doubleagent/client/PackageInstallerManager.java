/*
 * Forwards package-installer session calls from a cloned app to the container's installer service.
 * Each call carries the caller's user id, and most also carry the shared user id from ClientProxy.
 * Sessions cross the boundary as DASessionParams and DASessionInfo and are converted here from and
 * to the platform's PackageInstaller types. Each service call catches RemoteException, prints it
 * and returns a fallback (-1, null or an empty list), so callers see a failure as an empty result
 * rather than an exception.
 */
package com.zenralix.doubleagent.client;

import android.content.IntentSender;
import android.content.pm.IPackageInstallerCallback;
import android.content.pm.IPackageInstallerSession;
import android.content.pm.PackageInstaller;
import android.graphics.Bitmap;
import android.os.RemoteException;

import com.zenralix.doubleagent.service.packageinstaller.DASessionInfo;
import com.zenralix.doubleagent.service.packageinstaller.DASessionParams;

import reflection.android.pm.ParceledListSliceMirror;

import java.util.ArrayList;
import java.util.List;

public class PackageInstallerManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PackageInstallerManager instance;

    private PackageInstallerManager() {
    }

    public static PackageInstallerManager getInstance() {
        if (instance == null) {
            synchronized (PackageInstallerManager.class) {
                if (instance == null) {
                    instance = new PackageInstallerManager();
                }
            }
        }

        return instance;
    }

    public static int createSession(PackageInstaller.SessionParams params, String installerPackageName) {
        // Stays -1 when the service call fails. The shared user id is sent as the last argument.
        int sessionId = -1;
        try {
            String className = ClientProxy.getInstance().getSharedUserId();
            sessionId = ServiceCache.getInstance().getPackageInstallerService().createSession(DASessionParams.fromSessionParams(params), installerPackageName, ClientProcess.getUserId(), className);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return sessionId;
    }

    public static void setSessionIcon(int sessionId, Bitmap icon) {
        try {
            ServiceCache.getInstance().getPackageInstallerService().updateSessionAppIcon(sessionId, icon, ClientProcess.getUserId(), ClientProxy.getInstance().getSharedUserId());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void setSessionLabel(int sessionId, String label) {
        try {
            ServiceCache.getInstance().getPackageInstallerService().updateSessionAppLabel(sessionId, label, ClientProcess.getUserId(), ClientProxy.getInstance().getSharedUserId());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void abandonSession(int sessionId) {
        try {
            ServiceCache.getInstance().getPackageInstallerService().abandonSession(sessionId, ClientProcess.getUserId(), ClientProxy.getInstance().getSharedUserId());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static IPackageInstallerSession openSession(int sessionId) {
        IPackageInstallerSession session = null;
        try {
            session = ServiceCache.getInstance().getPackageInstallerService().openSession(sessionId, ClientProcess.getUserId(), ClientProxy.getInstance().getSharedUserId());
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return session;
    }

    /**
     * Null when the service has no such session or the call fails.
     */
    public static PackageInstaller.SessionInfo getSessionInfo(int sessionId) {
        try {
            DASessionInfo sessionInfo = ServiceCache.getInstance().getPackageInstallerService().getSessionInfo(sessionId);
            if (sessionInfo != null) {
                return sessionInfo.toSessionInfo();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static Object getAllSessions() {
        // The converted list is wrapped in a ParceledListSlice created through a reflected
        // constructor; after a failure the slice is empty. The list cast is unchecked.
        List<PackageInstaller.SessionInfo> result = new ArrayList<>();
        try {
            List<DASessionInfo> daSessionInfos = (List<DASessionInfo>) ServiceCache.getInstance().getPackageInstallerService().getAllSessions(ClientProcess.getUserId()).getList();
            for (DASessionInfo info : daSessionInfos) {
                result.add(info.toSessionInfo());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return ParceledListSliceMirror.ctor.newInstance(result);
    }

    public static Object getSessionsForPackage(String packageName) {
        // Same as getAllSessions, except the service filters the sessions by package through
        // getMySessions.
        List<PackageInstaller.SessionInfo> result = new ArrayList<>();
        try {
            List<DASessionInfo> daSessionInfos = (List<DASessionInfo>) ServiceCache.getInstance().getPackageInstallerService().getMySessions(ClientProcess.getUserId(), packageName).getList();
            for (DASessionInfo info : daSessionInfos) {
                result.add(info.toSessionInfo());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return ParceledListSliceMirror.ctor.newInstance(result);
    }

    public static void registerCallback(IPackageInstallerCallback packageInstallerCallback) {
        try {
            ServiceCache.getInstance().getPackageInstallerService().registerCallback(packageInstallerCallback, ClientProcess.getUserId(), ClientProxy.getInstance().getSharedUserId());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike registerCallback, no user ids are sent; the callback object alone identifies what to
     * remove.
     */
    public static void unregisterCallback(IPackageInstallerCallback packageInstallerCallback) {
        try {
            ServiceCache.getInstance().getPackageInstallerService().unregisterCallback(packageInstallerCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void uninstallPackage(String packageName, IntentSender statusReceiver) {
        try {
            ServiceCache.getInstance().getPackageInstallerService().uninstall(packageName, statusReceiver, ClientProcess.getUserId());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the session id and the flag, with no user or shared user id.
     */
    public static void setSessionEnabled(int sessionId, boolean sessionEnabled) {
        try {
            ServiceCache.getInstance().getPackageInstallerService().setSessionEnabled(sessionId, sessionEnabled);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
