/*
 * Tracks download requests per user for one process-wide service, saves them to a parcel file and
 * registers itself under the "download" service name. loadConfig must run first: it restores saved
 * requests and drops users the host does not know. It also drops ids the system download provider
 * no longer lists, then publishes the binder. enqueueDownload adds requests and bumps a counter
 * that queryDownloads compares with the caller's copy. resolveIntent rewrites or suppresses
 * DOWNLOAD_COMPLETE broadcasts using the stored requests. Changes are saved by a debounced
 * main-thread message, and requestsByUser is the lock guarding all request lists.
 */
package com.zenralix.doubleagent.service;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zenralix.doubleagent.client.DAClientManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DownloadManager extends DADownloadManagerStub {
    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile DownloadManager instance;
    private ProcessManagerService host;

    private static final int MSG_SAVE_CONFIG = 1;
    /**
     * File format version written by saveConfig. loadConfig skips files with a higher one and
     * rewrites those at 0 or below. It is also the start value of the in-memory counter.
     */
    private static final int VERSION = 1;
    // Bumped on every enqueued request so clients can tell when their copy is stale
    private volatile int version = VERSION;
    private Handler handler;
    /**
     * MSG_SAVE_CONFIG writes the file; other messages are ignored. Returning false lets the
     * Handler's own handleMessage run too, which does nothing for a plain Handler.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DownloadManager.MSG_SAVE_CONFIG:
                    DownloadManager.this.saveConfig();
                    break;
                default:
                    break;
            }
            return false;
        }
    };
    private List<Object> listeners = new ArrayList<Object>();
    /**
     * Per-user request lists; every access and the file write synchronize on this object.
     */
    private final SparseArray<List<DADownloadRequest>> requestsByUser = new SparseArray<List<DADownloadRequest>>();

    private DownloadManager(ProcessManagerService host) {
        this.host = host;
        // Saves run on the main thread no matter which thread enqueues them.
        this.handler = new Handler(Looper.getMainLooper(), this.callback);
    }

    /**
     * Lazily creates the one instance. The argument is used only on the first call; later callers
     * get the instance bound to the first host.
     */
    protected static DownloadManager getInstance(ProcessManagerService processManager) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(processManager);
                }
            }
        }
        return instance;
    }

    protected final void loadConfig() {
        // Existing requests are dropped even when no file exists.
        this.requestsByUser.clear();
        File file = DAClientManager.getVirtualFile(".downloadconfig");
        if (file.exists()) {
            Parcel source = Parcel.obtain();
            try {
                FileInputStream input = new FileInputStream(file);
                // Read in one call. A short read skips parsing, but the provider sync and service
                // registration below still run.
                byte[] bytes = new byte[((int) file.length())];
                int size = input.read(bytes);
                input.close();
                if (size == bytes.length) {
                    source.unmarshall(bytes, 0, bytes.length);
                    source.setDataPosition(0);
                    int version = source.readInt();
                    // A file written in a newer format is not parsed, and nothing is loaded from
                    // it.
                    if (version > VERSION) {
                        (new Object[1])[0] = Integer.valueOf(version);
                    } else {
                        // A format version of 0 or below forces a rewrite in the current format
                        // once loading finishes.
                        boolean dirty = version <= 0;
                        int userCount = source.readInt();
                        int[] userIds = this.host.getPackageManager().getUserIds();
                        synchronized (this.requestsByUser) {
                            for (int i = 0; i < userCount; i++) {
                                int userId = source.readInt();
                                boolean exists = false;
                                for (int id : userIds) {
                                    if (id == userId) {
                                        exists = true;
                                        break;
                                    }
                                }
                                int requestCount = source.readInt();
                                List<DADownloadRequest> requests = new ArrayList<DADownloadRequest>();
                                // Requests are read even for unknown users, because skipping them
                                // would leave the parcel position misaligned for the next user's
                                // entries.
                                for (int j = 0; j < requestCount; j++) {
                                    requests.add(new DADownloadRequest(source));
                                }
                                // Users missing from the host's list are dropped, and the file is
                                // rewritten without them. For example, saved users 0 and 10 with
                                // only 0 known keeps user 0 and saves once.
                                if (!exists) {
                                    dirty = true;
                                } else {
                                    this.requestsByUser.put(userId, requests);
                                }
                            }
                            if (dirty) {
                                // Saves at once rather than through scheduleSave. saveConfig takes
                                // the same lock, which Java allows because monitors are reentrant.
                                saveConfig();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                source.recycle();
            }
        }
        // Runs even when no file was found, so requests are checked against the provider before
        // the service is registered.
        syncWithDownloadProvider();
        DAServiceManagerImpl.getInstance().addService("download", asBinder());
    }

    /**
     * Only DOWNLOAD_COMPLETE intents with a download id are handled; others pass through
     * unchanged. An id with no stored request for this user returns null. A stored package name
     * differing from the target component's also returns null. With a matching package and a
     * notification class, the intent is rebuilt only for that exact class, and null is returned
     * for any other class. An empty package name or notification class returns the original
     * intent.
     */
    @Override
    public final Intent resolveIntent(int userId, Intent info, ComponentName cn) {
        if (TextUtils.equals("android.intent.action.DOWNLOAD_COMPLETE", info.getAction())) {
            // A missing extra yields -1, which fails the check below and leaves the intent as it
            // is.
            long downloadId = info.getLongExtra("extra_download_id", -1);
            if (downloadId > -1) {
                DADownloadRequest request = null;
                synchronized (this.requestsByUser) {
                    List<DADownloadRequest> requests = this.requestsByUser.get(userId);
                    if (requests != null) {
                        Iterator<DADownloadRequest> it = requests.iterator();
                        while (it.hasNext()) {
                            DADownloadRequest temp = it.next();
                            if (temp.id == downloadId) {
                                request = temp;
                                break;
                            }
                        }
                    }
                }
                if (request != null) {
                    synchronized (this.listeners) {
                        for (Object listener : this.listeners) {
                        }
                    }
                    if (!TextUtils.isEmpty(request.packageName)) {
                        if (TextUtils.equals(request.packageName, cn.getPackageName())) {
                            if (!TextUtils.isEmpty(request.notificationClass)) {
                                if (TextUtils.equals(request.notificationClass, cn.getClassName())) {
                                    info = new Intent("android.intent.action.DOWNLOAD_COMPLETE");
                                    info.putExtra("extra_download_id", request.id);
                                    info.setClassName(request.packageName, request.notificationClass);
                                    if (request.notificationExtras != null) {
                                        info.putExtra("notificationextras", request.notificationExtras);
                                    }
                                    info.setData(ContentUris.withAppendedId(Uri.parse("content://downloads/my_downloads"), request.id));
                                    (new Object[1])[0] = cn.getClassName();
                                } else {
                                    (new Object[1])[0] = cn.getClassName();
                                    info = null;
                                }
                            }
                        } else {
                            (new Object[1])[0] = cn.getClassName();
                            info = null;
                        }
                    }
                    return info;
                }
                (new Object[1])[0] = cn.getClassName();
                info = null;
                return info;
            }
        }
        return info;
    }

    /**
     * Copies this user's requests into the caller's list only when the caller's version is older,
     * and always returns the current one. For example, a caller passing 0 while the counter is 3
     * gets the full list and 3; passing 3 again adds nothing. The counter restarts at VERSION with
     * each new instance and is not saved.
     */
    @Override
    public final int queryDownloads(int userId, int version, List<DADownloadRequest> requests) {
        synchronized (this.requestsByUser) {
            if (this.version > version) {
                List<DADownloadRequest> versionRequests = this.requestsByUser.get(userId);
                if (versionRequests != null) {
                    requests.addAll(versionRequests);
                }
            }
        }
        return this.version;
    }

    @Override
    public final void enqueueDownload(int userId, DADownloadRequest request) {
        synchronized (this.requestsByUser) {
            // The bump and the list change share one lock, so a query never sees the new version
            // without the new request.
            this.version++;
            List<DADownloadRequest> requests = this.requestsByUser.get(userId);
            if (requests == null) {
                requests = new ArrayList<DADownloadRequest>();
                this.requestsByUser.put(userId, requests);
            }
            requests.add(request);
        }
        Object[] details = {request.id, request.notificationPackage, request.packageName, request.notificationClass, request.notificationExtras};
        // The new request is written out later by the debounced save, not before returning.
        scheduleSave();
    }

    @Override
    public final void removeDownloads(String packageName) {
        // Only forwards the package name to the host's static setPackageState; stored requests are
        // not changed here.
        ProcessManagerService.setPackageState(packageName);
    }

    @Override
    public final IBinder exchangeBinder(IBinder binder) {
        // The returned wrapper makes calls through the client's binder run with this process's
        // identity.
        return new CallingIdentityBinder(binder);
    }

    /**
     * Debounces writes: any pending save is cancelled and a new one is posted 5000 ms later, so
     * several enqueues within five seconds produce one write.
     */
    private void scheduleSave() {
        this.handler.removeMessages(MSG_SAVE_CONFIG);
        this.handler.sendEmptyMessageDelayed(MSG_SAVE_CONFIG, 5000);
    }

    protected final void onDownloadsChanged() {
        synchronized (this.listeners) {
            for (Object listener : this.listeners) {
            }
        }
    }

    protected final void onDownloadsRemoved() {
        synchronized (this.listeners) {
            for (Object listener : this.listeners) {
            }
        }
    }

    // Drops requests whose ids are no longer known to the system download provider
    private void syncWithDownloadProvider() {
        Cursor cursor = this.host.getContext().getContentResolver().query(Uri.parse("content://downloads/my_downloads"), new String[]{"_id"}, null, null, null);
        // A null cursor leaves every request in place.
        if (cursor != null) {
            // With rows, only requests whose id the provider lacks are removed. With an empty
            // result, every user's list is cleared, and a save follows only if some user was held.
            if (cursor.getCount() > 0) {
                Set<Long> validIds = new HashSet<Long>();
                while (cursor.moveToNext()) {
                    validIds.add(Long.valueOf(cursor.getLong(0)));
                }
                boolean dirty = false;
                synchronized (this.requestsByUser) {
                    int userCount = this.requestsByUser.size();
                    for (int i = 0; i < userCount; i++) {
                        List<DADownloadRequest> requests = this.requestsByUser.valueAt(i);
                        if (requests != null) {
                            Iterator<DADownloadRequest> it = requests.iterator();
                            while (it.hasNext()) {
                                // For example, provider ids {5, 7} with stored requests 5, 6 and 7
                                // keep 5 and 7 and remove 6.
                                if (!validIds.contains(Long.valueOf(it.next().id))) {
                                    it.remove();
                                    dirty = true;
                                }
                            }
                        }
                    }
                }
                if (dirty) {
                    scheduleSave();
                }
            } else {
                int userCount = this.requestsByUser.size();
                synchronized (this.requestsByUser) {
                    this.requestsByUser.clear();
                }
                if (userCount > 0) {
                    scheduleSave();
                }
            }
            cursor.close();
        }
    }

    /**
     * Serializes under the request lock, so no enqueue can change a list mid-write. The layout is
     * the format version, the user count, then per user its id, request count and each request's
     * own parcel form. Lists are never null here, because every put in this class stores a
     * non-null list.
     */
    void saveConfig() {
        synchronized (this.requestsByUser) {
            Parcel parcel = Parcel.obtain();
            byte[] bytes;
            try {
                parcel.writeInt(VERSION);
                int userCount = this.requestsByUser.size();
                parcel.writeInt(userCount);
                for (int i = 0; i < userCount; i++) {
                    parcel.writeInt(this.requestsByUser.keyAt(i));
                    List<DADownloadRequest> requests = this.requestsByUser.valueAt(i);
                    parcel.writeInt(requests.size());
                    for (int j = 0; j < requests.size(); j++) {
                        requests.get(j).writeToParcel(parcel, 0);
                    }
                }
                bytes = parcel.marshall();
            } finally {
                // The parcel is recycled before the file is written; marshall has already returned
                // the bytes as a separate array.
                parcel.recycle();
            }
            File file = DAClientManager.getVirtualFile(".downloadconfig");
            try {
                FileOutputStream output = new FileOutputStream(file);
                output.write(bytes);
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
