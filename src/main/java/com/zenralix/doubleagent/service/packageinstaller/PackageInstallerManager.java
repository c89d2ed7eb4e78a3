package com.zenralix.doubleagent.service.packageinstaller;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.Checksum;
import android.content.pm.DataLoaderParamsParcel;
import android.content.pm.IOnChecksumsReadyListener;
import android.content.pm.IPackageInstallerCallback;
import android.content.pm.IPackageInstallerSession;
import android.content.pm.PackageInstaller;
import android.content.pm.verify.domain.DomainSet;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.SparseArray;

import com.zenralix.doubleagent.client.DAClientManager;
import com.zenralix.doubleagent.client.IOUtils;
import com.zenralix.doubleagent.service.DAParceledListSlice;
import com.zenralix.doubleagent.service.PackageService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The container's package installer ("packageinstaller" service): clones create sessions, write
 * APKs into them and commit, which installs the APKs into the clone's user. Sessions live in
 * memory; their files sit in the session directory, which the engine clears at start.
 */
public final class PackageInstallerManager extends DAPackageInstallerStub {
    private static PackageInstallerManager instance;
    private final Context context;
    private final PackageService packageService;
    private final SparseArray<Session> sessions = new SparseArray<>();
    private final RemoteCallbackList<IPackageInstallerCallback> callbacks = new RemoteCallbackList<>();
    private int nextSessionId = 1;

    private PackageInstallerManager(Context context, PackageService packageService) {
        this.context = context;
        this.packageService = packageService;
    }

    public static synchronized PackageInstallerManager getInstance(Context context, PackageService packageService) {
        if (instance == null) {
            instance = new PackageInstallerManager(context, packageService);
        }
        return instance;
    }

    @Override
    public int createSession(DASessionParams params, String installerPackageName, int userId, String callingPackage) {
        Session session;
        synchronized (this.sessions) {
            session = new Session(this.nextSessionId++, params, installerPackageName, userId);
            this.sessions.put(session.info.sessionId, session);
        }
        session.dir.mkdirs();
        notifyCallbacks(session.info.sessionId, 0, false);
        return session.info.sessionId;
    }

    @Override
    public void updateSessionAppIcon(int sessionId, Bitmap appIcon, int userId, String callingPackage) {
        Session session = getSession(sessionId);
        if (session != null) {
            session.info.appIcon = appIcon;
            notifyCallbacks(sessionId, 1, false);
        }
    }

    @Override
    public void updateSessionAppLabel(int sessionId, String appLabel, int userId, String callingPackage) {
        Session session = getSession(sessionId);
        if (session != null) {
            session.info.appLabel = appLabel;
            notifyCallbacks(sessionId, 1, false);
        }
    }

    @Override
    public void abandonSession(int sessionId, int userId, String callingPackage) {
        finishSession(sessionId, false);
    }

    @Override
    public IPackageInstallerSession openSession(int sessionId, int userId, String callingPackage) {
        return getSession(sessionId);
    }

    @Override
    public DASessionInfo getSessionInfo(int sessionId) {
        Session session = getSession(sessionId);
        return session != null ? session.info : null;
    }

    @Override
    public DAParceledListSlice getAllSessions(int userId) {
        return new DAParceledListSlice<>(listSessions(userId, null));
    }

    @Override
    public DAParceledListSlice getMySessions(int userId, String callingPackage) {
        return new DAParceledListSlice<>(listSessions(userId, callingPackage));
    }

    @Override
    public void registerCallback(IPackageInstallerCallback callback, int userId, String packageName) {
        this.callbacks.register(callback);
    }

    @Override
    public void unregisterCallback(IPackageInstallerCallback callback) {
        this.callbacks.unregister(callback);
    }

    /** Uninstalls the package for the user and reports the outcome to the status receiver. */
    @Override
    public void uninstall(String packageName, IntentSender statusReceiver, int userId) {
        boolean success = this.packageService.uninstallPackage(userId, packageName) == 0;
        sendStatus(statusReceiver, new Intent().putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, packageName)
                .putExtra(PackageInstaller.EXTRA_STATUS, success ? PackageInstaller.STATUS_SUCCESS : PackageInstaller.STATUS_FAILURE));
    }

    @Override
    public void setSessionEnabled(int sessionId, boolean active) {
        Session session = getSession(sessionId);
        if (session != null) {
            session.info.active = active;
            notifyCallbacks(sessionId, 2, active);
        }
    }

    private Session getSession(int sessionId) {
        synchronized (this.sessions) {
            return this.sessions.get(sessionId);
        }
    }

    private List<DASessionInfo> listSessions(int userId, String installerPackageName) {
        List<DASessionInfo> result = new ArrayList<>();
        synchronized (this.sessions) {
            for (int i = 0; i < this.sessions.size(); i++) {
                Session session = this.sessions.valueAt(i);
                if (session.userId == userId && (installerPackageName == null || installerPackageName.equals(session.info.installerPackageName))) {
                    result.add(session.info);
                }
            }
        }
        return result;
    }

    private void finishSession(int sessionId, boolean success) {
        Session session;
        synchronized (this.sessions) {
            session = this.sessions.get(sessionId);
            this.sessions.remove(sessionId);
        }
        if (session != null) {
            IOUtils.nativeRmDir(session.dir.getAbsolutePath());
            notifyCallbacks(sessionId, 3, success);
        }
    }

    /** what: 0 created, 1 badging changed, 2 active changed, 3 finished. */
    private void notifyCallbacks(int sessionId, int what, boolean value) {
        synchronized (this.callbacks) {
            int count = this.callbacks.beginBroadcast();
            for (int i = 0; i < count; i++) {
                IPackageInstallerCallback callback = this.callbacks.getBroadcastItem(i);
                try {
                    if (what == 0) {
                        callback.onSessionCreated(sessionId);
                    } else if (what == 1) {
                        callback.onSessionBadgingChanged(sessionId);
                    } else if (what == 2) {
                        callback.onSessionActiveChanged(sessionId, value);
                    } else {
                        callback.onSessionFinished(sessionId, value);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            this.callbacks.finishBroadcast();
        }
    }

    private void sendStatus(IntentSender statusReceiver, Intent fillIn) {
        if (statusReceiver != null) {
            try {
                statusReceiver.sendIntent(this.context, 0, fillIn, null, null);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /** One install session: its files, written by the clone, and its state. */
    private final class Session extends IPackageInstallerSession.Stub {
        final DASessionInfo info = new DASessionInfo();
        final int userId;
        final File dir;

        Session(int sessionId, DASessionParams params, String installerPackageName, int userId) {
            this.info.sessionId = sessionId;
            this.info.installerPackageName = installerPackageName;
            if (params != null) {
                this.info.mode = params.mode;
                this.info.sizeBytes = params.sizeBytes;
                this.info.appPackageName = params.appPackageName;
                this.info.appIcon = params.appIcon;
                this.info.appLabel = params.appLabel;
            }
            this.userId = userId;
            this.dir = new File(DAClientManager.getSessionDirById(sessionId));
        }

        @Override
        public void setClientProgress(float progress) {
            this.info.progress = progress;
            notifyCallbacks(this.info.sessionId, 2, this.info.active);
        }

        @Override
        public void addClientProgress(float progress) {
            setClientProgress(this.info.progress + progress);
        }

        @Override
        public String[] getNames() {
            String[] names = this.dir.list();
            return names != null ? names : new String[0];
        }

        private File sessionFile(String name) {
            if (name == null || name.isEmpty() || name.contains("/") || name.equals(".") || name.equals("..")) {
                throw new IllegalArgumentException("Invalid name: " + name);
            }
            return new File(this.dir, name);
        }

        @Override
        public ParcelFileDescriptor openWrite(String name, long offsetBytes, long lengthBytes) {
            try {
                return ParcelFileDescriptor.open(sessionFile(name), ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public ParcelFileDescriptor openRead(String name) {
            try {
                return ParcelFileDescriptor.open(new File(this.dir, name), ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void removeSplit(String splitName) {
            sessionFile(splitName).delete();
        }

        @Override
        public void close() {
        }

        /**
         * Installs each APK of the session for its user (replacing an earlier copy) and reports
         * success when all of them installed.
         */
        @Override
        public void commit(IntentSender statusReceiver, boolean forTransfer) {
            this.info.sealed = true;
            String[] names = getNames();
            Arrays.sort(names);
            boolean success = names.length > 0;
            for (String name : names) {
                String path = new File(this.dir, name).getAbsolutePath();
                success &= packageService.installPackage(this.userId, null, path, this.info.installerPackageName, 1, true, true, false) == 0;
            }
            sendStatus(statusReceiver, new Intent().putExtra(PackageInstaller.EXTRA_SESSION_ID, this.info.sessionId)
                    .putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, this.info.appPackageName)
                    .putExtra(PackageInstaller.EXTRA_STATUS, success ? PackageInstaller.STATUS_SUCCESS : PackageInstaller.STATUS_FAILURE));
            finishSession(this.info.sessionId, success);
        }

        @Override
        public void abandon() {
            finishSession(this.info.sessionId, false);
        }

        @Override
        public void seal() {
            this.info.sealed = true;
        }

        @Override
        public List<String> fetchPackageNames() {
            return this.info.appPackageName != null ? Arrays.asList(this.info.appPackageName) : new ArrayList<String>();
        }

        @Override
        public boolean isMultiPackage() {
            return false;
        }

        @Override
        public int[] getChildSessionIds() {
            return new int[0];
        }

        @Override
        public int getParentSessionId() {
            return -1;
        }

        @Override
        public boolean isStaged() {
            return false;
        }

        @Override
        public int getInstallFlags() {
            return 0;
        }

        @Override
        public boolean isApplicationEnabledSettingPersistent() {
            return false;
        }

        @Override
        public boolean isRequestUpdateOwnership() {
            return false;
        }

        // Streaming, staging, checksums, multi-package sessions, pre-approval and app metadata
        // are not offered to clones.
        @Override
        public void write(String name, long offsetBytes, long lengthBytes, ParcelFileDescriptor fd) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void stageViaHardLink(String target) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void setChecksums(String name, Checksum[] checksums, byte[] signature) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void requestChecksums(String name, int optional, int required, List trustedInstallers, IOnChecksumsReadyListener listener) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void transfer(String packageName) {
            throw new UnsupportedOperationException();
        }

        @Override
        public DataLoaderParamsParcel getDataLoaderParams() {
            return null;
        }

        @Override
        public void addFile(int location, String name, long lengthBytes, byte[] metadata, byte[] signature) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void removeFile(int location, String name) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void addChildSessionId(int sessionId) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void removeChildSessionId(int sessionId) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void requestUserPreapproval(PackageInstaller.PreapprovalDetails details, IntentSender statusReceiver) {
            throw new UnsupportedOperationException();
        }

        @Override
        public ParcelFileDescriptor getAppMetadataFd() {
            return null;
        }

        @Override
        public ParcelFileDescriptor openWriteAppMetadata() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void removeAppMetadata() {
        }

        @Override
        public void setPreVerifiedDomains(DomainSet preVerifiedDomains) {
            throw new UnsupportedOperationException();
        }

        @Override
        public DomainSet getPreVerifiedDomains() {
            return null;
        }
    }
}
