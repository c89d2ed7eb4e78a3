/*
 * Assigns numbered process slots to cloned packages, starts and tracks the processes in those
 * slots, and stops them per package, per user or all at once. resolveComponent picks or reuses a
 * slot, then waits for the new process to attach through createClientConfig. The record it files
 * in clientsByUser and clientsByPid is what the activity, service, provider and broadcast calls
 * look up. Static receivers of clones are registered on the host context and forwarded by
 * dispatchReceiver; each pending result is finished by finishReceiver, by a nine-second timeout or
 * by process death. Most state is guarded by the clientsByUser, receiversByUser and pendingResults
 * monitors.
 */
package com.zenralix.doubleagent.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.zenralix.doubleagent.client.ApplicationThread;
import com.zenralix.doubleagent.client.ClientProcess;
import com.zenralix.doubleagent.client.DAClientInfo;
import com.zenralix.doubleagent.client.IOUtils;
import com.zenralix.doubleagent.client.hook.policy.PackageWhitelist;
import com.zenralix.doubleagent.config.DeviceUtils;
import com.zenralix.doubleagent.config.ProxyConfig;
import com.zenralix.doubleagent.service.account.AccountServiceManager;
import com.zenralix.doubleagent.service.account.SyncManager;
import com.zenralix.doubleagent.service.activity.ActivityStackManager;
import com.zenralix.doubleagent.service.location.LocationServiceManager;
import com.zenralix.doubleagent.service.provider.PackageOpsProvider;
import com.zenralix.doubleagent.service.parser.DAReceiverInfoCache;
import com.zenralix.doubleagent.service.proxy.KeepAliveService;
import com.zenralix.doubleagent.service.proxy.ServiceNotificationRemover;
import com.zenralix.doubleagent.utility.ConfigPreferences;
import com.zenralix.doubleagent.utility.VirtualPackageManager;
import com.thirdparty.launch.LaunchHelper;

import mirror.android.app.ContextImpl;
import mirror.android.app.LoadedApkMirror;
import mirror.android.app.PendingIntentMirror;
import mirror.android.oem.receiver.ReceiverResourceConfig;
import mirror.android.oem.receiver.ReceiverResourceWhitelist;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProcessManagerService extends ActivityManagerStub {
    /**
     * Lazily created in getInstance. It is volatile so that isInstanceCreated sees it from other
     * threads without taking the class lock.
     */
    private static volatile ProcessManagerService instance;
    /**
     * Static sink for usage events and package state. setDelegate swaps its delegate, and
     * getDelegate returns this proxy itself rather than the delegate.
     */
    private static CallingIdentityProxy eventReporter = new CallingIdentityProxy();
    /**
     * Set by cleanupPackage, and currentUserId by stopUserProcesses, for as long as those run.
     * While either is set, resolveComponent answers -4 instead of starting a process for that
     * package or user. The finally blocks reset them to null and -1.
     */
    private String currentPackage;
    private int currentUserId;
    private Context context;
    private ActivityManager activityManager;
    /**
     * Maps user id to (process name, package or its alias) to record. Its monitor also guards
     * clientsByPid, launchedPackagesByUser, processInfosByUid and the collections inside each
     * record.
     */
    final SparseArray<Map<StringPairKey, ProcessRecord>> clientsByUser;
    ProcessCallbackList deathMonitor;
    /**
     * Live records keyed by slot (vpid), not by OS pid. A key present here means the slot is
     * taken.
     */
    SparseArray<ProcessRecord> clientsByPid;
    /**
     * Maps user id to package to receiver class name to host-registered receivers. It is guarded
     * by its own monitor together with receiverPackagesByUser, which marks a package as registered
     * even when it contributes no receivers.
     */
    SparseArray<Map<String, Map<String, List<PackageBroadcastReceiver>>>> receiversByUser;
    private SparseArray<Set<String>> receiverPackagesByUser;
    private DAServiceManagerImpl storageManager;
    private BroadcastDispatcher processLauncher;
    PackageService packageManager;
    DANotificationManager notificationManager;
    private DAJobManager jobManager;
    /**
     * Record of the process resolveComponent is starting. createClientConfig fills in its binder
     * and pid when a process attaches in the same slot, and the field is cleared before
     * resolveComponent returns.
     */
    private ProcessRecord pendingClient;
    /**
     * Maps broadcast token to in-flight delivery. An entry lives from dispatchReceiver until
     * finishReceiver, handleProcessDied or the handler's message 0 timeout removes it.
     * finishReceiver and handleProcessDied finish a result only after taking it out of this map.
     */
    Map<IBinder, IntentRecord> pendingResults;
    private FinishHandler handler;
    private List<CompletionCallback> listeners;
    /**
     * Maps user id to the packages that have at least one running process; getRunningSlots hands
     * out copies.
     */
    SparseArray<Set<String>> launchedPackagesByUser;
    /**
     * Maps slot to a snapshot of a process that has services bound into it. While a snapshot is
     * present, resolveComponent and createClientConfig keep the slot for that user and process
     * name. The snapshot is dropped once its binder set empties.
     */
    private SparseArray<ProcessRecordSnapshot> processInfosByUid;
    private SettingsCache accountManagerHelper;
    ActivityStackManager broadcastDispatcher;
    private AccountServiceManager dataSwitch;
    private SyncManager syncManager;
    private LocationServiceManager locationService;
    private PendingIntentRegistry pendingIntentRegistry;
    /**
     * Runs on the main looper. Message 1 is scheduled a day ahead by scheduleKeepAlive and
     * refreshIdleProcesses.
     */
    ServiceMessageHandler mainHandler;
    private CrashLogger appOpsHelper;
    private ProcessRegistry pendingIntentTracker;
    private DownloadManager downloadHandler;
    private ListenerDispatcher alarmHelper;
    private BadgeManager cleanupHelper;

    // Re-reports processes that were last seen about a day ago and schedules the next check.
    static void refreshIdleProcesses(ProcessManagerService service) {
        synchronized (service.clientsByUser) {
            long nextCheck = -1L;
            int size = service.clientsByPid.size();
            // A record qualifies when it has been idle for at least a day less 3 seconds. At
            // uptime 100,000,000 the threshold is 100,000,000 − 86,400,000 + 3,000 = 13,603,000,
            // so lastActive 13,600,000 qualifies and 13,700,000 does not.
            long threshold = 3000L + (SystemClock.uptimeMillis() - 86400000L);
            for (int i = 0; i < size; i++) {
                ProcessRecord record = service.clientsByPid.valueAt(i);
                if (record != null) {
                    if (record.lastActive <= threshold) {
                        // The reported name falls back from initPackage to the first package the
                        // process hosts, then to its process name. With isPackageDeleted true,
                        // cleanupProcess only sends that name, cut at any ':', to eventReporter.
                        if (!TextUtils.isEmpty(record.initPackage)) {
                            service.cleanupProcess(record.vuid, record.pid, record.initPackage, true);
                        } else if (record.packages != null && record.packages.size() > 0) {
                            service.cleanupProcess(record.vuid, record.pid, record.packages.iterator().next(), true);
                        } else {
                            service.cleanupProcess(record.vuid, record.pid, record.processName, true);
                        }
                        // Resetting lastActive means a record reports at most once per day.
                        record.lastActive = SystemClock.uptimeMillis();
                    }
                    // Keeps the smallest lastActive among all records, which is the one that falls
                    // due first.
                    nextCheck = nextCheck > 0L
                            ? nextCheck < record.lastActive ? nextCheck : record.lastActive
                            : record.lastActive;
                }
            }
            // With no records nextCheck stays -1 and nothing is rescheduled, until
            // scheduleKeepAlive posts the check again. Otherwise any pending message 1 is replaced
            // by one due at the oldest activity plus a day.
            if (nextCheck > 0L) {
                service.mainHandler.removeMessages(1);
                service.mainHandler.sendEmptyMessageAtTime(1, nextCheck + 86400000L);
            }
        }
    }

    public static boolean isInstanceCreated() {
        return instance != null;
    }

    /**
     * Built once from the application context, so the singleton never holds an Activity.
     */
    public static synchronized ProcessManagerService getInstance(Context ctx) {
        if (instance == null) {
            instance = new ProcessManagerService(ctx.getApplicationContext());
        }
        return instance;
    }

    public static void setDelegate(DAServiceController delegate) {
        eventReporter.setDelegate(delegate);
    }

    public static DAServiceController getDelegate() {
        return eventReporter;
    }

    private ProcessManagerService(Context ctx) {
        int i = 0;
        this.currentUserId = -1;
        // Creates the ClientProcess instance with -1 and attaches the host context to it before
        // any manager is built.
        ClientProcess.createInstance(-1).attachBaseContext(ctx);
        // The app's own process is attached without the resource cache, which the engine reads
        // clone activities' themes from.
        ResourceCache.init(ctx);
        // Works by reflection on the host's LoadedApk. If its receiver-resource object carries a
        // package whitelist, the host package name is put in front of the existing entries. If
        // only the config variant exists, its resource config is set to null. Each step is skipped
        // when the mirrored class or value is absent.
        if (LoadedApkMirror.Class != null && ctx.getApplicationContext() instanceof Application) {
            Context mockContext = ((Application) ctx.getApplicationContext()).getBaseContext();
            Object pakInfo = ContextImpl.mPackageInfo.get(mockContext);
            if (pakInfo != null) {
                Object mReceiverResource = LoadedApkMirror.mReceiverResource.get(pakInfo);
                if (mReceiverResource != null) {
                    if (ReceiverResourceWhitelist.Class != null) {
                        if (ReceiverResourceWhitelist.Class.isAssignableFrom(mReceiverResource.getClass())) {
                            String[] loadedApk = ReceiverResourceWhitelist.mWhiteList.get(mReceiverResource);
                            List<String> pakList = new ArrayList<>();
                            pakList.add(ctx.getPackageName());
                            if (loadedApk != null) {
                                for (String pkg : loadedApk) {
                                    pakList.add(pkg);
                                }
                            }
                            ReceiverResourceWhitelist.mWhiteList.set(mReceiverResource,
                                    pakList.toArray(new String[pakList.size()]));
                        }
                    } else if (ReceiverResourceConfig.Class != null) {
                        ReceiverResourceConfig.mResourceConfig.set(mReceiverResource, null);
                    }
                }
            }
        }

        // onReceive of every receiver added by registerReceivers runs on this thread's looper, as
        // do FinishHandler and the services PackageService registers.
        HandlerThread broadcastThread = new HandlerThread("BroadcastThread");
        broadcastThread.start();
        ConfigPreferences prefs = ConfigPreferences.getInstance();
        // checkSignature is true when the 64-bit helper package is signed like the host. The
        // stored flag is compared with the new value, so PackageService learns through its third
        // argument whether helper availability changed since the last start.
        boolean newVal = checkSignature(ctx);
        Object[] logArgs = {newVal};
        boolean oldVal = prefs.getBoolean("native_64bit_helper", false);
        if (oldVal != newVal) {
            prefs.putBoolean("native_64bit_helper", newVal);
        }
        ProxyConfig.native64BitHelper = newVal;
        // With the helper there are 100 slots: 0 to 49 run as host processes and 50 to 99 as
        // helper processes.
        if (newVal) {
            ProxyConfig.maxCount = 100;
        }

        this.context = ctx;
        this.activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        this.clientsByUser = new SparseArray<>();
        this.deathMonitor = new ProcessCallbackList(this, (byte) 0);
        this.clientsByPid = new SparseArray<>();
        this.receiversByUser = new SparseArray<>();
        this.receiverPackagesByUser = new SparseArray<>();
        this.storageManager = DAServiceManagerImpl.getInstance();
        this.processLauncher = new BroadcastDispatcher(this);
        this.packageManager = new PackageService(ctx, this, newVal != oldVal);
        this.notificationManager = new DANotificationManager(this);
        // jobManager exists only from API 21, and the job methods below call it directly, so they
        // are for API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            this.jobManager = new DAJobManager(this.context);
        }
        this.pendingClient = null;
        this.pendingResults = new HashMap<>();
        this.handler = new FinishHandler(this, broadcastThread.getLooper());
        this.listeners = new ArrayList<>();
        this.launchedPackagesByUser = new SparseArray<>();
        this.processInfosByUid = new SparseArray<>();
        this.accountManagerHelper = new SettingsCache(this);
        // The first start takes low-memory mode from the ServiceStatusProvider, if there is one,
        // and stores it. Later starts reuse the stored value.
        if (prefs.contains("low_memory_mode")) {
            ProxyConfig.lowMemoryMode = prefs.getBoolean("low_memory_mode", false);
        } else {
            ServiceStatusProvider dataCopier = (ServiceStatusProvider) android.support.v4.b.a.a_2.l();
            if (dataCopier != null) {
                ProxyConfig.lowMemoryMode = dataCopier.isEnabled();
            }
            prefs.putBoolean("low_memory_mode", ProxyConfig.lowMemoryMode);
        }

        boolean mode = ProxyConfig.lowMemoryMode;
        // In low-memory mode no BinderThread is started, and further down the persistent receivers
        // and the boot broadcast are skipped as well.
        if (!ProxyConfig.lowMemoryMode) {
            for (; i < ProxyConfig.maxProcessCount; i++) {
                new BinderThread(i).start();
            }
        }

        this.broadcastDispatcher = new ActivityStackManager(this);
        this.dataSwitch = new AccountServiceManager(ctx, this, this.packageManager);
        this.syncManager = new SyncManager(ctx, this, this.packageManager);
        this.locationService = new LocationServiceManager(ctx);
        this.pendingIntentRegistry = new PendingIntentRegistry();
        this.mainHandler = new ServiceMessageHandler(this, Looper.getMainLooper());

        try {
            // A failure to start KeepAliveService is printed and construction goes on.
            ctx.startService(new Intent(ctx, KeepAliveService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.appOpsHelper = CrashLogger.getInstance(this.context);
        this.appOpsHelper.setHostManager(this);
        this.pendingIntentTracker = new ProcessRegistry();
        this.downloadHandler = DownloadManager.getInstance(this);
        new DAPersistentStorage(this.storageManager);
        this.alarmHelper = new ListenerDispatcher(this);
        this.cleanupHelper = new BadgeManager(this);
        this.processLauncher.initController();
        this.packageManager.registerServices(broadcastThread.getLooper());
        this.dataSwitch.start();
        this.downloadHandler.loadConfig();
        this.syncManager.loadSyncState();
        this.cleanupHelper.loadBadges();
        if (!ProxyConfig.lowMemoryMode) {
            this.registerPersistentReceivers();
            // BOOT_COMPLETED goes to every user one second after startup, posted on the broadcast
            // thread.
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendSystemBroadcast(true);
                }
            }, 1000L);
        }
    }

    public final void sendSystemBroadcast(boolean isBootCompleted) {
        Intent intent;
        // Builds either BOOT_COMPLETED, or CONNECTIVITY_CHANGE carrying the active network's info
        // and type. With no active network, the connectivity intent goes out without extras.
        if (isBootCompleted) {
            intent = new Intent("android.intent.action.BOOT_COMPLETED");
        } else {
            intent = new Intent("android.net.conn.CONNECTIVITY_CHANGE");
            ConnectivityManager mgr = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = mgr.getActiveNetworkInfo();
            if (info != null) {
                intent.putExtra("networkInfo", info);
                intent.putExtra("networkType", info.getType());
            }
        }

        // The same intent object goes to sendBroadcastIntent for each user. Because it has neither
        // component nor package, a user only gets it when isIntentSupported finds a matching
        // filter.
        int[] userIds = this.packageManager.getUserIds();
        for (int userId : userIds) {
            this.sendBroadcastIntent(userId, intent);
        }
    }

    public final PackageService getPackageManager() {
        return this.packageManager;
    }

    public final AccountServiceManager getAccountService() {
        return this.dataSwitch;
    }

    public final ListenerDispatcher getAlarmHelper() {
        return this.alarmHelper;
    }

    public final BadgeManager getCleanupHelper() {
        return this.cleanupHelper;
    }

    public final Context getContext() {
        return this.context;
    }

    public final void addListener(CompletionCallback listener) {
        // Null and already-present listeners are ignored, so each listener is called once per
        // notification.
        if (listener != null) {
            synchronized (this.listeners) {
                if (!this.listeners.contains(listener)) {
                    this.listeners.add(listener);
                }
            }
        }
    }

    public final boolean killProcessOrphans(int uid, String packageName) {
        // True when PackageService reports the package as not flagged. cleanupPackage and the stop
        // paths set the flag; cleanupProcess clears it when a process attaches.
        return !this.packageManager.isPackageFlagged(uid, packageName);
    }

    public final boolean findRecord(int uid, String packageName, String processName) {
        // Returns the dead flag of the record for this package and process in the user, which
        // recordServiceStart sets. Returns false when no such record exists.
        synchronized (this.clientsByUser) {
            Map<StringPairKey, ProcessRecord> processes = this.clientsByUser.get(uid);
            if (processes != null) {
                ProcessRecord record = processes.get(this.createKey(packageName, processName));
                if (record != null) {
                    return record.dead;
                }
            }
            return false;
        }
    }

    public final void handleProcessDeath(int uid, String packageName) {
        // The scan stops at the first record of the package whose binder fails pingBinder. The
        // stop that follows covers every process of the user, not just that package.
        boolean dead = false;
        synchronized (this.clientsByUser) {
            Map<StringPairKey, ProcessRecord> processes = this.clientsByUser.get(uid);
            if (processes != null) {
                for (Map.Entry<StringPairKey, ProcessRecord> entry : processes.entrySet()) {
                    ProcessRecord each = entry.getValue();
                    if (TextUtils.equals(packageName, each.initPackage) && each.clientInfo != null
                            && !each.clientInfo.asBinder().pingBinder()) {
                        dead = true;
                        break;
                    }
                }
            }
        }

        // Runs after the lock is released. getTaskState stops all the user's processes while
        // keeping jobs, then orphaned processes are killed, in the helper as well when it is
        // active.
        if (dead) {
            this.getTaskState(uid);
            IOUtils.killOrphans(true);
            if (ProxyConfig.native64BitHelper) {
                PackageOpsProvider.killOrphans(this.context, true);
            }
        }
    }

    public final SparseArray<Set<String>> getRunningSlots() {
        // Each set is copied under the lock, so callers can read the result while processes start
        // and stop.
        SparseArray<Set<String>> result = new SparseArray<>();
        synchronized (this.clientsByUser) {
            for (int i = 0; i < this.launchedPackagesByUser.size(); i++) {
                int key = this.launchedPackagesByUser.keyAt(i);
                Set<String> value = this.launchedPackagesByUser.valueAt(i);
                if (value != null) {
                    result.put(key, new HashSet<>(value));
                }
            }
            return result;
        }
    }

    @Override
    public final int resolveComponent(int uid, String packageName, String segment, boolean createIfNotExist, String processName) {
        // Returns the slot of the process that runs this package's process name for the user,
        // starting one if allowed. Results are -4 while this package is being cleaned up or this
        // user stopped, -5 for a hidden package, -2 when no process exists and createIfNotExist is
        // false, and -1 when no slot is free or the start fails. The last argument plays no part
        // in picking or starting the process.
        String fullProcessName = DeviceUtils.joinProcessSuffix(segment, packageName);
        int result;
        if (!packageName.equals(this.currentPackage) && this.currentUserId != uid) {
            if (this.packageManager.isPackageHidden(packageName)) {
                result = -5;
            } else {
                ProcessRecord record;
                synchronized (this.clientsByUser) {
                    record = this.getRecord(uid, packageName, fullProcessName);
                    if (record == null) {
                        if (!createIfNotExist) {
                            return -2;
                        }

                        // Computed before the new record is filed, so it is true only when no
                        // process of this user already hosts the package.
                        boolean firstLaunch = !this.hasRunningPackage(uid, packageName);
                        Object[] threadArgs = {Thread.currentThread().getId()};
                        // Slots reserved by snapshots are collected while scanning, so the
                        // free-slot search below skips slots kept for other processes.
                        BitSet usedSlots = new BitSet(ProxyConfig.maxCount);
                        usedSlots.clear();
                        int index = 0;
                        int slot;
                        while (true) {
                            if (index >= this.processInfosByUid.size()) {
                                // No reserved slot: take the first free one, 64-bit packages start at 50.
                                // The others stay below 50, which the 64-bit helper runs.
                                slot = 0;
                                int slotLimit = ProxyConfig.maxCount;
                                if (ProxyConfig.native64BitHelper) {
                                    DAPackage lastLaunchedPackage = this.packageManager.getPackage(uid, packageName);
                                    if (lastLaunchedPackage != null && lastLaunchedPackage.debuggable) {
                                        slot = 50;
                                    } else {
                                        slotLimit = 50;
                                    }
                                }
                                while (true) {
                                    // Running past the limit gives -1. For example, with maxCount
                                    // 100 and slots 50 to 99 all taken, a 64-bit package gets -1
                                    // even when low slots are free, because the scan only moves
                                    // upward.
                                    if (slot >= slotLimit) {
                                        slot = -1;
                                        break;
                                    }
                                    if (this.clientsByPid.indexOfKey(slot) < 0 && !usedSlots.get(slot)) {
                                        break;
                                    }
                                    slot++;
                                }
                                break;
                            }
                            ProcessRecordSnapshot snapshot = this.processInfosByUid.valueAt(index);
                            usedSlots.set(snapshot.vpid);
                            // A snapshot for this same user and process name hands back its
                            // reserved slot, so the process restarts in the slot its bindings were
                            // published for.
                            if (snapshot.vuid == uid && TextUtils.equals(snapshot.processName, fullProcessName)) {
                                slot = snapshot.vpid;
                                break;
                            }
                            index++;
                        }

                        if (slot >= 0) {
                            // The new record starts with pid 0 and no binder. createClientConfig
                            // fills both in when the process attaches with this slot.
                            this.pendingClient = new ProcessRecord(0, uid, slot);
                            this.pendingClient.processName = fullProcessName;
                            this.pendingClient.initPackage = packageName;
                            this.pendingClient.packages.add(packageName);
                            long startTime = System.currentTimeMillis();
                            boolean started = false;
                            Object[] startArgs = {uid, slot, fullProcessName, processName};
                            int attempt = 0;
                            // Makes up to two attempts. Each calls the slot's provider (authority
                            // appDataDirName plus the slot number) with the init-process method.
                            // Success needs a non-null reply and a binder set by
                            // createClientConfig. A failed attempt kills orphans and any running
                            // process of this slot before the next one.
                            while (attempt < 2) {
                                Context ctx = this.context;
                                boolean initialized;
                                if (DeviceUtils.isValidIndex(slot)) {
                                    String authority = ProxyConfig.appDataDirName + Integer.toString(slot);
                                    initialized = android.support.v4.b.a.a_2.a(ctx, Uri.parse("content://" + authority),
                                            "_doubleagent_|_initprocess_", null) != null;
                                } else {
                                    initialized = false;
                                }
                                if (!initialized || this.pendingClient.clientInfo == null) {
                                    IOUtils.killOrphans(false);
                                    if (ProxyConfig.native64BitHelper) {
                                        PackageOpsProvider.killOrphans(this.context, false);
                                    }
                                    this.killProcessesByUser(slot);
                                    attempt++;
                                    continue;
                                }
                                if (eventReporter != null) {
                                    // Reports the package and the start time in milliseconds as
                                    // event 1.
                                    Map<String, String> args = new HashMap<>();
                                    args.put("pkg", packageName);
                                    args.put("time", "" + (System.currentTimeMillis() - startTime));
                                    eventReporter.applyConfig(1, args);
                                }
                                Object[] startedArgs = {uid, slot, this.pendingClient.pid, fullProcessName, processName};
                                started = true;
                                break;
                            }

                            // On failure pendingClient is cleared and -1 is returned. On success
                            // the record is filed under its key, watched for death, indexed by
                            // slot and given a fresh idle timestamp.
                            if (!started) {
                                Object[] failedArgs = {uid, slot, fullProcessName, processName};
                                this.pendingClient = null;
                                record = null;
                            } else {
                                record = this.pendingClient;
                                this.pendingClient = null;
                                Map<StringPairKey, ProcessRecord> processes = this.clientsByUser.get(uid);
                                if (processes == null) {
                                    processes = new HashMap<>();
                                    this.clientsByUser.put(uid, processes);
                                }
                                processes.put(this.createKey(packageName, record.processName), record);
                                this.deathMonitor.register(record.clientInfo, record);
                                this.clientsByPid.put(record.vpid, record);
                                this.scheduleKeepAlive(record);
                            }
                        } else {
                            Object[] noSlotArgs = {fullProcessName};
                            record = null;
                        }

                        if (record == null) {
                            return -1;
                        }

                        if (firstLaunch) {
                            Set<String> launched = this.launchedPackagesByUser.get(uid);
                            if (launched == null) {
                                launched = new HashSet<>();
                                this.launchedPackagesByUser.put(uid, launched);
                            }
                            launched.add(packageName);
                        }
                    } else {
                        // An existing process with this name now also hosts the package, which
                        // cleanupPackage and hasRunningPackage take into account.
                        record.packages.add(packageName);
                    }
                }

                // Receivers are registered once per user and package, on the first resolve that
                // reaches this point.
                synchronized (this.receiversByUser) {
                    if (!this.hasReceivers(uid, packageName)) {
                        this.registerReceivers(uid, packageName);
                    }
                }
                // The caller gets the slot (vpid), not the OS pid.
                result = record.vpid;
            }
        } else {
            result = -4;
        }
        return result;
    }

    @Override
    public final int getAppUid(int userId, String packageName) {
        // Stops every process of the user that hosts the package, then notifies listeners. Returns
        // cleanupPackage's 0 or -3.
        int result = this.cleanupPackage(userId, packageName);
        this.notifyListeners(false);
        return result;
    }

    private int cleanupPackage(int userId, String packageName) {
        try {
            // This package name is never stopped here; the call reports success without touching
            // anything.
            if (TextUtils.equals(packageName, "com.phantom")) {
                return 0;
            }
            // While set, resolveComponent refuses this package with -4, so no new process can
            // start during the teardown.
            this.currentPackage = packageName;
            Set<ProcessRecord> result = new HashSet<>();
            synchronized (this.clientsByUser) {
                Map<StringPairKey, ProcessRecord> processes = this.clientsByUser.get(userId);
                // Returns -3 when the user has no processes; notifications and the package flag
                // are then left as they are.
                if (processes == null) {
                    return -3;
                }
                Iterator<ProcessRecord> iterator = processes.values().iterator();
                while (iterator.hasNext()) {
                    ProcessRecord record = iterator.next();
                    // Any process that hosts the package is stopped, including shared processes
                    // first started for another package.
                    if (record.packages.contains(packageName)) {
                        this.deathMonitor.unregister(record.clientInfo);
                        // Dropping the record from clientsByPid frees its slot for
                        // resolveComponent at once, before the process is actually gone.
                        this.clientsByPid.remove(record.vpid);
                        record.marked = true;
                        iterator.remove();
                        result.add(record);
                    }
                }
                Set<String> launched = this.launchedPackagesByUser.get(userId);
                if (launched != null) {
                    launched.remove(packageName);
                }
                this.broadcastDispatcher.scheduleUpdate();
            }

            synchronized (this.receiversByUser) {
                if (this.hasReceivers(userId, packageName) && !PackageWhitelist.isRestrictedPackage(packageName)) {
                    this.unregisterReceivers(userId, packageName);
                }
            }

            // Remote shutdown and kills happen outside the locks. A client that is already gone
            // throws RemoteException, which is ignored.
            for (ProcessRecord process : result) {
                try {
                    process.clientInfo.shutdown();
                } catch (RemoteException e) {
                }
            }

            Set<Integer> helperPids = new HashSet<>();
            for (ProcessRecord process : result) {
                // Slots 50 and above run in the helper package's processes. Process.killProcess
                // only reaches this app's own uid, so those pids go to PackageOpsProvider in one
                // batch.
                if (process.vpid >= 50) {
                    helperPids.add(process.pid);
                    continue;
                }
                android.os.Process.killProcess(process.pid);
            }
            if (helperPids.size() > 0) {
                PackageOpsProvider.forceStopPids(this.context, helperPids);
            }

            // The package's notifications are cancelled and its flag is set, which
            // killProcessOrphans reads as stopped.
            this.clearNotifications(userId, packageName);
            this.packageManager.setPackageFlag(userId, packageName, true);
            return 0;
        } finally {
            this.currentPackage = null;
        }
    }

    @Override
    public final int getTaskState(int userId) {
        return this.stopUser(userId, true);
    }

    public final int stopUser(int userId, boolean keepJob) {
        // With keepJob true, every process of the user stops and processLauncher marks the user
        // stopped on success. With false, processes hosting any mobile QQ package or
        // com.facebook.katana are kept and nothing is marked.
        Set<String> keptPackage;
        if (keepJob) {
            keptPackage = null;
        } else {
            keptPackage = new HashSet<>(PackageWhitelist.mobileQqPackages);
            keptPackage.add("com.facebook.katana");
        }

        int result = this.stopUserProcesses(userId, keptPackage);
        if (result == 0 && keepJob) {
            this.processLauncher.markPidStopped(userId);
        }
        return result;
    }

    private int stopUserProcesses(int userId, Set<String> keptPackage) {
        try {
            // Makes resolveComponent answer -4 for this user until the finally block resets it.
            this.currentUserId = userId;
            Set<ProcessRecord> removedProcesses = new HashSet<>();
            Set<String> removedPackages = new HashSet<>();
            synchronized (this.clientsByUser) {
                Map<StringPairKey, ProcessRecord> processes = this.clientsByUser.get(userId);
                if (processes == null) {
                    return -3;
                }

                for (ProcessRecord record : processes.values()) {
                    if (keptPackage != null) {
                        boolean kept = false;
                        // A process is kept whole when any one of its packages is in the kept set.
                        // For example, with the set {com.facebook.katana}, a process hosting {a.b,
                        // com.facebook.katana} survives and a.b keeps running.
                        for (String pkg : record.packages) {
                            if (keptPackage.contains(pkg)) {
                                kept = true;
                                break;
                            }
                        }
                        if (kept) {
                            continue;
                        }
                    }

                    // Processes started for com.phantom are never stopped here and stay in the
                    // maps.
                    if (!TextUtils.equals(record.initPackage, "com.phantom")) {
                        removedProcesses.add(record);
                        removedPackages.addAll(record.packages);
                        this.deathMonitor.unregister(record.clientInfo);
                        this.clientsByPid.remove(record.vpid);
                        record.marked = true;
                    }
                }

                // Removal waits until after the loop because the loop iterates over these values.
                // A user left with no processes is dropped from clientsByUser.
                processes.values().removeAll(removedProcesses);
                if (processes.size() == 0) {
                    this.clientsByUser.remove(userId);
                }

                Set<String> launched = this.launchedPackagesByUser.get(userId);
                if (launched != null) {
                    launched.removeAll(removedPackages);
                    if (launched.size() == 0) {
                        this.launchedPackagesByUser.remove(userId);
                    }
                }

                for (String pkg : removedPackages) {
                    this.clearNotifications(userId, pkg);
                }
                this.broadcastDispatcher.scheduleUpdate();
            }

            for (String pkg : removedPackages) {
                synchronized (this.receiversByUser) {
                    if (this.hasReceivers(userId, pkg) && !PackageWhitelist.isRestrictedPackage(pkg)) {
                        this.unregisterReceivers(userId, pkg);
                    }
                }
            }

            for (ProcessRecord process : removedProcesses) {
                try {
                    process.clientInfo.shutdown();
                } catch (RemoteException e) {
                }
            }

            Set<Integer> helperPids = new HashSet<>();
            for (ProcessRecord process : removedProcesses) {
                if (process.vpid >= 50) {
                    helperPids.add(process.pid);
                    continue;
                }
                android.os.Process.killProcess(process.pid);
            }
            if (helperPids.size() > 0) {
                PackageOpsProvider.forceStopPids(this.context, helperPids);
            }

            // Listeners are notified once per stopped package, not once per call.
            for (String packageName : removedPackages) {
                this.packageManager.setPackageFlag(userId, packageName, true);
                this.notifyListeners(false);
            }
            return 0;
        } finally {
            this.currentUserId = -1;
        }
    }

    @Override
    public final Intent startActivity(int userId, ApplicationThread thread, IBinder token, Intent intent, ActivityInfo resInfo, Bundle initialData, int requestCode) {
        // Only a caller whose binder matches a tracked process in this user can start activities;
        // any other caller gets null.
        ProcessRecord client;
        synchronized (this.clientsByUser) {
            client = this.findRecordByClient(userId, thread);
        }
        return client != null
                ? this.broadcastDispatcher.startActivity2(userId, client, token, intent, resInfo, initialData, requestCode)
                : null;
    }

    @Override
    public final Intent[] startActivities(int userId, ApplicationThread thread, IBinder token, Intent[] intents, ActivityInfo[] resInfos, Bundle initialData) {
        ProcessRecord client;
        synchronized (this.clientsByUser) {
            client = this.findRecordByClient(userId, thread);
        }
        return client != null
                ? this.broadcastDispatcher.startActivities2(userId, client, token, intents, resInfos, initialData)
                : null;
    }

    @Override
    public final void recordServiceStart(int userId, ApplicationThread thread, IBinder token, ComponentName serviceComponent, int callerUid, int callerPid, String packageName, String processName, int returnCode, Intent intent, int handle, int delay) {
        // Marks the calling process's record dead (the flag findRecord returns), then hands the
        // record to the activity stack outside the lock. The component still goes to eventReporter
        // when the caller is unknown.
        ProcessRecord client;
        synchronized (this.clientsByUser) {
            client = this.findRecordByClient(userId, thread);
            if (client != null) {
                client.dead = true;
            }
        }

        if (client != null) {
            this.broadcastDispatcher.addActivityRecord(client, token, serviceComponent, callerUid, callerPid, packageName, processName, returnCode, intent, handle, delay);
        }
        eventReporter.hideComponent(serviceComponent);
    }

    @Override
    public final void bindService(int userId, ApplicationThread thread, ComponentName serviceComponent) {
        eventReporter.enableComponent(serviceComponent);
    }

    @Override
    public final void unbindService(int userId, ApplicationThread thread, ComponentName serviceComponent) {
        eventReporter.disableComponent(serviceComponent);
    }

    @Override
    public final void unregisterClient(IBinder token) {
        this.broadcastDispatcher.removeActivityRecords(token, true);
    }

    @Override
    public final void releaseToken(IBinder token) {
        this.broadcastDispatcher.removeActivityRecords(token, false);
    }

    @Override
    public final DAParceledListSlice getRunningServices(int userId, int maxNum) {
        return new DAParceledListSlice<>(this.broadcastDispatcher.getRunningTasks(userId, maxNum));
    }

    @Override
    public final DAParceledListSlice getRecentTasks(int userId, int maxNum, int flags) {
        return new DAParceledListSlice<>(this.broadcastDispatcher.getRecentTasks(userId, maxNum, flags));
    }

    @Override
    public final int attachToken(int userId, IBinder token, int flags, boolean onlyRoot) {
        return this.broadcastDispatcher.getAdjacentRecordId(userId, token, flags, onlyRoot);
    }

    @Override
    public final DAParceledListSlice getProcessList(int userId, int maxNum) {
        // Own-uid entries for which a_2.i gives a non-negative value are dropped from the device
        // list, then each clone process adds its own running services.
        List runningServices = this.activityManager.getRunningServices(maxNum);
        for (int i = 0; i < runningServices.size(); i++) {
            ActivityManager.RunningServiceInfo info = (ActivityManager.RunningServiceInfo) runningServices.get(i);
            if (info.uid == android.os.Process.myUid()
                    && android.support.v4.b.a.a_2.i(info.service.getClassName()) >= 0) {
                runningServices.remove(i);
                // i-- keeps the index on the element that slid into the removed position.
                i--;
            }
        }

        Map<StringPairKey, ProcessRecord> processes;
        synchronized (this.clientsByUser) {
            Map<StringPairKey, ProcessRecord> userProcesses = this.clientsByUser.get(userId);
            // The map is copied under the lock, so the remote getRunningServices calls run without
            // it. A failing client is printed and skipped.
            processes = userProcesses != null ? new HashMap<>(userProcesses) : new HashMap<StringPairKey, ProcessRecord>();
        }
        for (ProcessRecord record : processes.values()) {
            if (!this.packageManager.isHostPackage(record.initPackage)) {
                try {
                    runningServices.addAll(record.clientInfo.getRunningServices());
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return new DAParceledListSlice<>(runningServices);
    }

    @Override
    public final DAParceledListSlice getInstalledPackages(int userId) {
        // Returns the device's running processes without this service's own pid. Every other
        // process of the host uid is either rewritten as the clone it runs or removed.
        SparseArray<ProcessRecord> recordsByPid = new SparseArray<>();
        synchronized (this.clientsByUser) {
            Map<StringPairKey, ProcessRecord> processes = this.clientsByUser.get(userId);
            if (processes != null) {
                for (ProcessRecord record : processes.values()) {
                    if (!this.packageManager.isHostPackage(record.initPackage)) {
                        recordsByPid.put(record.pid, record);
                    }
                }
            }
        }

        List runningAppProcesses = this.activityManager.getRunningAppProcesses();
        int last;
        // After a removal last is i - 1, so i = last + 1 stays on the same index. For example,
        // removing index 2 of five entries keeps i at 2, which now holds the former index 3.
        for (int i = 0; i < runningAppProcesses.size(); i = last + 1) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) runningAppProcesses.get(i);
            if (info.pid == android.os.Process.myPid()) {
                last = i - 1;
                runningAppProcesses.remove(i);
            } else {
                if (info.uid == android.os.Process.myUid()) {
                    // Host-uid processes that are not tracked, or that belong to host-package
                    // records, are removed.
                    ProcessRecord record = recordsByPid.get(info.pid);
                    if (record == null) {
                        last = i - 1;
                        runningAppProcesses.remove(i);
                        continue;
                    }
                    // The entry takes the clone's process name and package list and loses its
                    // importance-reason fields.
                    info.importanceReasonCode = 0;
                    info.importanceReasonComponent = null;
                    info.importanceReasonPid = 0;
                    info.processName = record.processName;
                    info.pkgList = record.packages.toArray(new String[0]);
                }
                last = i;
            }
        }
        return new DAParceledListSlice<>(runningAppProcesses);
    }

    @Override
    public final boolean isComponentAllowed(int userId, String processName, ComponentName component, int startId) {
        ProcessRecord record;
        synchronized (this.clientsByUser) {
            // Asks the process running the component's package and process name to stop it with
            // this start id. Returns false when there is no such process or the call fails.
            record = this.getRecord(userId, component.getPackageName(), processName);
        }
        if (record != null) {
            try {
                return record.clientInfo.scheduleStop(component, startId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public final DANotificationRecord enqueueNotification(int userId, String packageName, int id, String tag, Notification notification,
            ComponentName component, IBinder token) {
        return this.notificationManager.enqueueNotification(userId, packageName, id, tag, notification, component, token);
    }

    @Override
    public final DANotificationRecord getNotificationRecord(int userId, String packageName, int id, String tag) {
        // The record is taken out of the notification manager, not just read.
        return this.notificationManager.removeRecord(userId, packageName, id, tag);
    }

    @Override
    public final void forceStopPackage(int userId, String packageName) {
        this.notificationManager.cancelPackageNotifications(userId, packageName, false);
    }

    @Override
    public final void setComponentEnabled(int userId, ComponentName component, boolean foreground) {
        this.notificationManager.cancelComponentNotification(userId, component, foreground);
    }

    @Override
    public final PendingIntent getPendingIntent(int userId, String packageName, int requestCode, String tag, PendingIntent intent) {
        // Returns null when no ServiceStatusProvider is available.
        ServiceStatusProvider provider = (ServiceStatusProvider) android.support.v4.b.a.a_2.l();
        return provider != null ? provider.createPendingIntent(userId, packageName, requestCode, tag, intent) : null;
    }

    private void clearNotifications(int userId, String packageName) {
        // Passes true, where forceStopPackage passes false for the same call.
        this.notificationManager.cancelPackageNotifications(userId, packageName, true);
    }

    @Override
    public final IBinder getProviderToken(int userId, ProviderInfo info) {
        // Starts the provider's process when needed and asks it for the provider binder. Returns
        // null when no slot is obtained, the slot has no record or the remote call fails.
        int slot = this.resolveComponent(userId, info.packageName, info.processName, true,
                android.support.v4.b.a.a_2.a(info));
        IBinder binder;
        if (slot < 0) {
            binder = null;
        } else {
            ProcessRecord record;
            synchronized (this.clientsByUser) {
                record = this.getProcessRecord(slot);
            }
            if (record == null) {
                binder = null;
            } else {
                try {
                    binder = record.clientInfo.acquireProvider(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    binder = null;
                }
            }
        }
        return binder;
    }

    @Override
    public final void registerReceiver(int userId, ApplicationThread thread, IBinder token, IntentFilter filter) {
        // Dynamic filters are kept per process by token so that isIntentSupported can match
        // implicit broadcasts; registerClient removes the token again. Unknown callers are
        // ignored.
        synchronized (this.clientsByUser) {
            ProcessRecord client = this.findRecordByClient(userId, thread);
            if (client != null) {
                client.receiverFilters.put(token, filter);
            }
        }
    }

    @Override
    public final void registerClient(int userId, ApplicationThread thread, IBinder token) {
        synchronized (this.clientsByUser) {
            ProcessRecord client = this.findRecordByClient(userId, thread);
            if (client != null) {
                client.receiverFilters.remove(token);
            }
        }
    }

    @Override
    public final boolean isIntentSupported(int userId, Intent intent) {
        // True when a dynamic filter of any process in this user matches the intent, or a static
        // receiver filter of a package registered for any user does.
        synchronized (this.clientsByUser) {
            Map<StringPairKey, ProcessRecord> processes = this.clientsByUser.get(userId);
            if (processes != null) {
                for (ProcessRecord process : processes.values()) {
                    for (IntentFilter filter : process.receiverFilters.values()) {
                        if (filter != null && filter.match(null, intent, false,
                                ProcessManagerService.class.getSimpleName()) >= 0) {
                            return true;
                        }
                    }
                }
            }
        }

        synchronized (this.receiversByUser) {
            for (int i = 0; i < this.receiversByUser.size(); i++) {
                for (Map<String, List<PackageBroadcastReceiver>> classes : this.receiversByUser.valueAt(i).values()) {
                    for (List<PackageBroadcastReceiver> each : classes.values()) {
                        PackageBroadcastReceiver callback;
                        // Every receiver in a list shares one receiver cache, so the first one
                        // stands for the whole list; an empty list is skipped.
                        if (each.size() > 0) {
                            callback = each.get(0);
                        } else {
                            callback = null;
                        }
                        if (callback != null) {
                            IntentFilter[] filters = callback.receiverInfoCache.filters;
                            if (filters != null && filters.length > 0) {
                                for (int j = 0; j < filters.length; j++) {
                                    if (filters[j].match(null, intent, false,
                                            ProcessManagerService.class.getSimpleName()) >= 0) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return false;
        }
    }

    @Override
    public final void finishReceiver(int userId, ApplicationThread thread, PendingResultInfo pendingResult) {
        synchronized (this.pendingResults) {
            IntentRecord record = this.pendingResults.remove(pendingResult.token);
            // The timeout is cancelled together with the entry, so only one side finishes the
            // result.
            this.handler.removeMessages(0, pendingResult.token);
            if (record == null) {
                // Finished already: by the timeout, or because the process died.
                Object[] format = {pendingResult.token};
                return;
            }
        }
        // finish runs outside the lock.
        pendingResult.toPendingResult().finish();
    }

    @Override
    public final int scheduleJob(int userId, String packageName, int jobId, String extras, PersistableBundle persistableExtras) {
        return this.jobManager.scheduleJob(userId, packageName, jobId, extras, persistableExtras);
    }

    @Override
    public final int checkPermission(int userId, String packageName, int jobId) {
        return this.jobManager.removeJob(userId, packageName, jobId);
    }

    @Override
    public final void killBackgroundProcesses(int userId, String packageName) {
        this.jobManager.cancelJobs(userId, packageName);
    }

    @Override
    public final List<JobInfo> getPendingJobs(int userId, String packageName) {
        return this.jobManager.getPendingJobs(userId, packageName);
    }

    @Override
    public final void setAppOpMode(int op, String packageName, String opStr, int mode) {
        // Whether the calling process owns the top activity is reported with the op. For non-host
        // packages it is also sent to eventReporter.
        boolean sourceOwn = this.isTopActivityOwned(Binder.getCallingPid());
        this.appOpsHelper.reportCrash(op, packageName, opStr, mode, sourceOwn);
        if (eventReporter != null && !this.packageManager.isHostPackage(packageName)) {
            eventReporter.setFlag(packageName, sourceOwn);
        }
    }

    private void cleanupProcess(int userId, int pid, String packageName, boolean isPackageDeleted) {
        // The attach bookkeeping below runs only when isPackageDeleted is false. The pid is
        // registered under the package's alias if it has one. Restricted packages mark the user
        // started in processLauncher, and non-host packages are remembered as launched for the
        // user.
        if (!isPackageDeleted) {
            String aliasName = this.packageManager.getPackageIdentity(packageName);
            String trackedName = aliasName == null ? packageName : aliasName;
            this.pendingIntentTracker.registerProcess(userId, pid, trackedName);
            if (PackageWhitelist.isRestrictedPackage(packageName)) {
                this.processLauncher.handlePidStart(userId);
            }
            // Data clearing and the listener call happen only when setPackageFlag returns true for
            // clearing the flag.
            if (this.packageManager.setPackageFlag(userId, packageName, false)) {
                if (eventReporter != null && !TextUtils.isEmpty(packageName)) {
                    eventReporter.clearPackageData(packageName);
                }
                this.notifyListeners(true);
            }
            if (!this.packageManager.isHostPackage(packageName)) {
                LaunchAppsStore.getInstance(this.context).markAppLaunched(userId, packageName);
            }
        }

        if (eventReporter != null && !TextUtils.isEmpty(packageName)) {
            // The name is cut at the first ':', so com.example:push is reported as com.example. A
            // name starting with ':' becomes empty and is not reported.
            int index = packageName.indexOf(":");
            if (index != -1) {
                packageName = packageName.substring(0, index);
            }
            if (packageName.length() > 0) {
                eventReporter.removePackage(packageName);
            }
        }
    }

    @Override
    public final void grantUriPermission(int uid, int pid, String packageName, String processName) {
        if (eventReporter != null) {
            eventReporter.recordEvent(uid, pid, packageName, processName);
        }
    }

    @Override
    public final int getPackageInfoKey(int uid, String packageName, String processName, String key) {
        // Returns the count the process reports for this key, or 0 when the process is missing,
        // has no binder or the call fails.
        synchronized (this.clientsByUser) {
            Map<StringPairKey, ProcessRecord> processes = this.clientsByUser.get(uid);
            if (processes != null) {
                ProcessRecord client = processes.get(this.createKey(packageName, processName));
                if (client != null && client.clientInfo != null) {
                    try {
                        return client.clientInfo.getDestroyCount(key);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
            return 0;
        }
    }

    @Override
    public final void publishService(int userId, ApplicationThread caller, IBinder token, int slot, ComponentName component) {
        // Forwards a bind from the caller to the process in this slot. The token is then recorded
        // on the caller's record and on the slot's snapshot. The snapshot is created on first use
        // and reserves the slot for that process's user and name.
        synchronized (this.clientsByUser) {
            ProcessRecord client = this.clientsByPid.get(slot);
            ProcessRecord clientRecord = this.findRecordByClient(userId, caller);
            if (client != null && client.clientInfo != null) {
                try {
                    client.clientInfo.postBind(caller, token, component);
                    if (clientRecord != null) {
                        clientRecord.binders.add(token);
                    }
                    ProcessRecordSnapshot info = this.processInfosByUid.get(client.vpid);
                    if (info == null) {
                        info = new ProcessRecordSnapshot(client);
                        this.processInfosByUid.put(client.vpid, info);
                    }
                    info.binders.add(token);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void unregisterClientToken(int userId, ApplicationThread caller, IBinder token) {
        // Every process of the user is told to unbind the token, since the bound process is not
        // tracked here. The token then leaves the caller's record and all snapshots, and a
        // snapshot with no tokens left releases its slot.
        synchronized (this.clientsByUser) {
            Map<StringPairKey, ProcessRecord> processes = this.clientsByUser.get(userId);
            if (processes != null) {
                for (ProcessRecord record : processes.values()) {
                    if (record.clientInfo != null) {
                        try {
                            record.clientInfo.postUnbind(caller, token);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            ProcessRecord clientRecord = this.findRecordByClient(userId, caller);
            if (clientRecord != null) {
                clientRecord.binders.remove(token);
            }
            for (int i = 0; i < this.processInfosByUid.size(); i++) {
                ProcessRecordSnapshot info = this.processInfosByUid.valueAt(i);
                info.binders.remove(token);
                if (info.binders.size() == 0) {
                    this.processInfosByUid.removeAt(i);
                    // i-- keeps the loop on the entry that moved into the removed index.
                    i--;
                }
            }
        }
    }

    @Override
    public final String[] getPackagesForPid(int pid) {
        // Matches the OS pid, not the slot; returns null when no tracked process has it.
        synchronized (this.clientsByUser) {
            for (int i = 0; i < this.clientsByPid.size(); i++) {
                ProcessRecord client = this.clientsByPid.valueAt(i);
                if (client != null && client.pid == pid) {
                    return client.packages.toArray(new String[0]);
                }
            }
            return null;
        }
    }

    @Override
    public final int checkOperation(int userId, String permission, int pid, int uid) {
        // Returns 0 for a null permission or for uid 0 or 1000, and -1 for the two cross-user
        // permissions. Other uids get the device's answer, except the host uid, 99999 and the
        // helper uid, which PackageService answers.
        int result = 0;
        if (permission != null) {
            if (!"android.permission.INTERACT_ACROSS_USERS".equals(permission)
                    && !"android.permission.INTERACT_ACROSS_USERS_FULL".equals(permission)) {
                if (uid != 0 && uid != 1000) {
                    if (uid != android.os.Process.myUid() && uid != 99999
                            && (!ProxyConfig.native64BitHelper || uid != ProxyConfig.helper64BitUid)) {
                        result = this.context.checkPermission(permission, pid, uid);
                    } else {
                        // A call from this service's own pid is judged by its Binder caller. The
                        // first package of the matching process is checked; when no process
                        // matches, the host package's permission is used.
                        String[] pakList = this.getPackagesForPid(pid == android.os.Process.myPid() ? Binder.getCallingPid() : pid);
                        result = pakList != null && pakList.length > 0
                                ? this.packageManager.checkPermissionStatus(userId, permission, pakList[0])
                                : this.packageManager.checkHostPermission(permission, this.context.getPackageName());
                    }
                }
            } else {
                result = -1;
            }
        }
        return result;
    }

    @Override
    public final void linkClientToDeath(IBinder token, String action, int id) {
        this.pendingIntentRegistry.register(token, action, id);
    }

    @Override
    public final String getNameForToken(IBinder token) {
        // A registered token answers with its stored package. Otherwise the name comes from the
        // PendingIntent itself: first from its intent through a_2.c on API 18 and above, then from
        // its target package. An unknown token gives null.
        PendingIntentData record = this.pendingIntentRegistry.find(token);
        String name;
        if (record != null) {
            name = record.packageName;
        } else {
            PendingIntent intent = PendingIntentData.getPendingIntent(token);
            if (intent != null) {
                if (Build.VERSION.SDK_INT >= 18) {
                    Intent sourceIntent = PendingIntentMirror.getIntent.invoke(intent);
                    if (sourceIntent != null) {
                        name = android.support.v4.b.a.a_2.c(sourceIntent);
                        if (name != null) {
                            return name;
                        }
                    }
                }
                name = intent.getTargetPackage();
            } else {
                name = null;
            }
        }
        return name;
    }

    @Override
    public final int getUidForToken(IBinder token) {
        // Registered tokens return their stored type. Otherwise, on API 18 and above, an intent
        // aimed at a pending proxy maps to 2 for the activity proxy, 1 for the receiver proxy and
        // 4 for the service proxy; anything else gives -1.
        PendingIntentData record = this.pendingIntentRegistry.find(token);
        int uid;
        if (record != null) {
            uid = record.type;
        } else {
            PendingIntent intent = PendingIntentData.getPendingIntent(token);
            if (intent != null && Build.VERSION.SDK_INT >= 18) {
                Intent sourceIntent = PendingIntentMirror.getIntent.invoke(intent);
                if (sourceIntent != null) {
                    ComponentName component = sourceIntent.getComponent();
                    if (component != null) {
                        if (ProxyConfig.pendingActivityProxyName.equals(component.getClassName())) {
                            return 2;
                        }
                        if (ProxyConfig.pendingReceiverProxyName.equals(component.getClassName())) {
                            return 1;
                        }
                        if (ProxyConfig.pendingServiceProxyName.equals(component.getClassName())) {
                            return 4;
                        }
                    }
                    return -1;
                }
            }
            uid = -1;
        }
        return uid;
    }

    @Override
    public final void removeToken(IBinder token) {
        this.pendingIntentRegistry.unregister(token);
    }

    @Override
    public final void setPackageTimestamp(int flags, long id, String data, String extra) {
        // The download handler runs with this process's own identity, and the caller's identity is
        // restored afterwards.
        long identity = Binder.clearCallingIdentity();
        this.downloadHandler.onDownloadsChanged();
        Binder.restoreCallingIdentity(identity);
    }

    @Override
    public final void getPackageSizes(long[] sizes) {
        long identity = Binder.clearCallingIdentity();
        this.downloadHandler.onDownloadsRemoved();
        Binder.restoreCallingIdentity(identity);
    }

    @Override
    public final int getPackageUid(String packageName) {
        return eventReporter != null ? eventReporter.getUidForPackage(packageName) : 0;
    }

    @Override
    public final int getServiceVersion() {
        return eventReporter != null ? eventReporter.getVersionCode() : 0;
    }

    @Override
    public final void clearAppOpMode(int userId, String packageName, String accountType, int authType) {
        this.alarmHelper.dispatchLog(userId, packageName, authType);
    }

    @Override
    public final String getSystemFeature(int userId, int setting, String name) {
        return this.accountManagerHelper.getValue(userId, setting, name);
    }

    @Override
    public final void revokeUriPermission(int userId, int setting, String name, String value) {
        this.accountManagerHelper.putValue(userId, setting, name, value);
    }

    @Override
    public final void clearTaskState(int userId) {
        // Starts ServiceNotificationRemover; the user id is not used.
        this.context.startService(new Intent(this.context, ServiceNotificationRemover.class));
    }

    public final Pair<DAJobManager.JobId, DAJobManager.JobConfig> findJobEntry(int jobId) {
        // A job whose package is no longer installed for its user is not returned, and all of that
        // package's jobs are cancelled.
        Pair pair = this.jobManager.findJob(jobId);
        if (pair != null && !this.packageManager.isInstalled(((DAJobManager.JobId) pair.first).userId,
                ((DAJobManager.JobId) pair.first).packageName)) {
            this.jobManager.cancelJobs(((DAJobManager.JobId) pair.first).userId, ((DAJobManager.JobId) pair.first).packageName);
            pair = null;
        }
        return pair;
    }

    public final void launchPackage(int userId, String packageName) {
        // The launch intent comes from VirtualPackageManager; nothing happens when the package has
        // none.
        Intent intent = new VirtualPackageManager(this.context).getLaunchIntentForPackage(packageName);
        if (intent != null) {
            this.startActivityWithContext(this.context, userId, null, null, null, intent, -1);
        }
    }

    public final void startActivityForUser(int userId, Intent intent) {
        this.startActivityWithContext(this.context, userId, null, null, null, intent, -1);
    }

    public final void startActivityWithContext(Context context, int userId, ApplicationThread client, IBinder token, ActivityInfo activityInfo, Intent intent, int requestCode) {
        // The clone's own resolution wins, and the passed ActivityInfo is used only when
        // PackageService resolves nothing. With neither, the call does nothing.
        ResolveInfo resolve = this.packageManager.resolveActivity(userId, intent);
        ActivityInfo targetActivityInfo;
        if (resolve != null) {
            targetActivityInfo = resolve.activityInfo;
        } else {
            targetActivityInfo = activityInfo;
        }

        if (targetActivityInfo != null) {
            // An activity alias is replaced by its target, which must resolve too. The intent's
            // component is rewritten only when the intent was explicit.
            if (targetActivityInfo.targetActivity != null) {
                ComponentName name = new ComponentName(targetActivityInfo.packageName, targetActivityInfo.targetActivity);
                ResolveInfo resInfo = this.packageManager.resolveActivity(userId, new Intent().setComponent(name));
                if (resInfo == null) {
                    return;
                }
                targetActivityInfo = resInfo.activityInfo;
                if (intent.getComponent() != null) {
                    intent.setComponent(name);
                }
            }

            if (this.packageManager.isInstalled(userId, targetActivityInfo.packageName)) {
                ProcessRecord record = null;
                if (client != null) {
                    synchronized (this.clientsByUser) {
                        record = this.findRecordByClient(userId, client);
                    }
                }

                if (record == null) {
                    // 268435456 is FLAG_ACTIVITY_NEW_TASK. Without a known calling process there
                    // is no task to join, so the token is dropped as well.
                    intent.addFlags(268435456);
                    token = null;
                }

                // The activity stack returns the intent the host actually starts. A non-Activity
                // context needs a new task, and an Activity context with a requestCode of 0 or
                // more starts it for result.
                Intent result1 = this.broadcastDispatcher.startActivity2(userId, record, token, intent, targetActivityInfo, null, requestCode);
                if (result1 != null) {
                    if (!(context instanceof Activity)) {
                        result1.addFlags(268435456);
                    }
                    if (context instanceof Activity && requestCode >= 0) {
                        ((Activity) context).startActivityForResult(result1, requestCode);
                    } else {
                        context.startActivity(result1);
                    }
                }
            } else {
                // For a package not installed for this user, the intent goes to the device
                // unchanged after LaunchHelper.onLaunch. Any failure is ignored.
                try {
                    LaunchHelper.onLaunch(userId, context, intent);
                    context.startActivity(intent);
                } catch (Exception e) {
                }
            }
        }
    }

    public final void startServiceForUser(int userId, Intent service) {
        // For an installed package, the intent is replaced by a_2.a's result, built from the user,
        // the service info and the slot resolveComponent returns (starting the process when
        // needed). A package not installed for the user is started with the original intent. Start
        // failures are ignored.
        ResolveInfo resolve = this.packageManager.resolveService(userId, service);
        ServiceInfo serviceInfo = null;
        if (resolve != null) {
            serviceInfo = resolve.serviceInfo;
        }

        if (serviceInfo != null) {
            if (this.packageManager.isInstalled(userId, serviceInfo.packageName)) {
                service = android.support.v4.b.a.a_2.a(userId,
                        this.resolveComponent(userId, serviceInfo.packageName, serviceInfo.processName, true,
                                android.support.v4.b.a.a_2.a(serviceInfo, service)),
                        service, serviceInfo);
            }
            if (service != null) {
                try {
                    this.context.startService(service);
                } catch (Exception e) {
                }
            }
        }
    }

    public final boolean bindServiceForUser(int userId, Intent service, ServiceConnection connection) {
        return this.bindServiceWithInfo(userId, null, service, connection, 0);
    }

    public final boolean bindServiceWithInfo(int userId, ServiceInfo serviceInfo, Intent service, ServiceConnection connection, int flags) {
        // Resolves the service when no ServiceInfo is given and returns false if that fails. In
        // the installed case, the count getPackageInfoKey returns for the service name is passed
        // along as well.
        if (serviceInfo == null) {
            ResolveInfo resolve = this.packageManager.resolveService(userId, service);
            if (resolve != null) {
                serviceInfo = resolve.serviceInfo;
            }
            if (serviceInfo == null) {
                return false;
            }
        }

        if (this.packageManager.isInstalled(userId, serviceInfo.packageName)) {
            service = android.support.v4.b.a.a_2.a(userId,
                    this.resolveComponent(userId, serviceInfo.packageName, serviceInfo.processName, true,
                            android.support.v4.b.a.a_2.a(serviceInfo, service)),
                    service, serviceInfo,
                    this.getPackageInfoKey(userId, serviceInfo.packageName, serviceInfo.processName, serviceInfo.name));
        }
        // Returns false when the rewritten intent is null, otherwise the host's bindService
        // result.
        return service == null ? false : this.context.bindService(service, connection, flags);
    }

    public final DAClientConfig createClientConfig(int slot, DAClientInfo clientInfo, int userId, String packageName, String processName) {
        // Called when a process attaches in a slot; returns the configuration it runs with, or
        // null to refuse it.
        DAClientConfig result;
        // The slot matches the process resolveComponent is starting. Its binder is attached and
        // the client's userId field becomes the record's pid, which lets resolveComponent's
        // attempt count as a success. This path does not check the user or the names passed in.
        if (this.pendingClient != null && this.pendingClient.vpid == slot) {
            this.pendingClient.clientInfo = clientInfo.client;
            this.pendingClient.pid = clientInfo.userId;
            result = new DAClientConfig();
            result.userId = this.pendingClient.vuid;
            result.flags = this.pendingClient.vpid;
            result.apkPath = this.pendingClient.initPackage;
            result.packageName = this.pendingClient.processName;
            // Slots 50 and above are named as the helper package's processes when the helper is
            // active; dataDir is the host package in every case.
            if (slot >= 50 && ProxyConfig.native64BitHelper) {
                result.processName = ProxyConfig.helper64BitPackage;
            } else {
                result.processName = this.context.getPackageName();
            }
            result.dataDir = this.context.getPackageName();
            result.notificationService = this;
            result.jobService = this.packageManager;
            result.accountService = this.dataSwitch;
            result.appService = this.storageManager;
            result.alarmService = this.syncManager;
            result.cryptoService = this.locationService;
            result.user = this.packageManager.getUser(result.userId);
            result.capabilities = this.packageManager.getCapabilities(result.userId, this.pendingClient.initPackage, this.pendingClient.processName);
            result.enabled = true;
            // cleanupProcess does its attach bookkeeping with the OS pid.
            this.cleanupProcess(this.pendingClient.vuid, clientInfo.userId, this.pendingClient.initPackage, false);
        } else if (userId >= 0 && processName != null && packageName != null) {
            Object[] attachArgs = {slot, clientInfo.userId, userId, processName};
            ProcessRecord record;
            synchronized (this.clientsByUser) {
                // The attach is refused when the slot is taken, when the same user and process
                // name already run in another slot, or when a snapshot reserves the slot for a
                // different user or process.
                if (this.clientsByPid.indexOfKey(slot) >= 0) {
                    Object[] busyArgs = {slot};
                    return null;
                }

                for (int i = 0; i < this.clientsByPid.size(); i++) {
                    ProcessRecord old = this.clientsByPid.valueAt(i);
                    if (old.vuid == userId && TextUtils.equals(old.processName, processName)) {
                        Object[] duplicateArgs = {userId, processName, old.vpid};
                        return null;
                    }
                }

                ProcessRecordSnapshot snapshot = this.processInfosByUid.get(slot);
                if (snapshot != null && (snapshot.vuid != userId || !TextUtils.equals(snapshot.processName, processName))) {
                    Object[] reservedArgs = {slot, snapshot.vuid, snapshot.processName};
                    return null;
                }

                // The record is filed the same way resolveComponent files a new one, and the
                // package is marked launched without the first-launch check.
                record = new ProcessRecord(clientInfo.userId, userId, slot);
                record.clientInfo = clientInfo.client;
                record.processName = processName;
                record.initPackage = packageName;
                record.packages.add(packageName);
                Map<StringPairKey, ProcessRecord> processes = this.clientsByUser.get(userId);
                if (processes == null) {
                    processes = new HashMap<>();
                    this.clientsByUser.put(record.vuid, processes);
                }
                processes.put(this.createKey(packageName, processName), record);
                Set<String> launched = this.launchedPackagesByUser.get(userId);
                if (launched == null) {
                    launched = new HashSet<>();
                    this.launchedPackagesByUser.put(userId, launched);
                }
                launched.add(packageName);
                this.deathMonitor.register(record.clientInfo, record);
                this.clientsByPid.put(record.vpid, record);
                this.scheduleKeepAlive(record);
            }

            synchronized (this.receiversByUser) {
                if (!this.hasReceivers(userId, packageName)) {
                    this.registerReceivers(userId, packageName);
                }
            }

            this.cleanupProcess(userId, clientInfo.userId, packageName, false);
            result = new DAClientConfig();
            result.userId = record.vuid;
            result.flags = record.vpid;
            result.packageName = record.processName;
            if (slot >= 50 && ProxyConfig.native64BitHelper) {
                result.processName = ProxyConfig.helper64BitPackage;
            } else {
                result.processName = this.context.getPackageName();
            }
            result.dataDir = this.context.getPackageName();
            result.apkPath = packageName;
            result.notificationService = this;
            result.jobService = this.packageManager;
            result.accountService = this.dataSwitch;
            result.appService = this.storageManager;
            result.alarmService = this.syncManager;
            result.cryptoService = this.locationService;
            result.user = this.packageManager.getUser(result.userId);
            result.capabilities = this.packageManager.getCapabilities(result.userId, packageName, processName);
            result.enabled = true;
        } else {
            result = null;
        }
        return result;
    }

    @Override
    public final void stopService(int userId, String packageName) {
        // Starts com.phantom.PhantomService inside the given package through startServiceForUser;
        // failures are printed.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, "com.phantom.PhantomService"));
        try {
            this.startServiceForUser(userId, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void cancelJobs(int userId, String packageName) {
        this.cleanupPackage(userId, packageName);
        this.notifyListeners(false);
    }

    private void scheduleKeepAlive(ProcessRecord client) {
        // Posts the idle check 24 hours ahead only when none is pending. For example, a record
        // attached at uptime 5,000,000 with no pending check gets one at 91,400,000. Later records
        // only refresh lastActive and are picked up by refreshIdleProcesses' rescheduling.
        client.lastActive = SystemClock.uptimeMillis();
        if (!this.mainHandler.hasMessages(1)) {
            this.mainHandler.sendEmptyMessageDelayed(1, 86400000L);
        }
    }

    public final boolean sendBroadcastIntent(int userId, Intent intent) {
        // Returns false when the target package is not installed for the user or, for an implicit
        // intent, when no clone filter matches. Otherwise it returns true once sendBroadcast is
        // attempted, even if that throws.
        boolean receiver = false;
        ComponentName component = intent.getComponent();
        String packageName = intent.getPackage();
        Intent newIntent;
        if (component != null) {
            if (!this.packageManager.isInstalled(userId, component.getPackageName())) {
                return receiver;
            }
            // Intent.setPackage throws when a selector is set, so the package is only added to an
            // intent without one.
            if (intent.getSelector() == null) {
                intent.setPackage(component.getPackageName());
            }
            newIntent = android.support.v4.b.a.a_2.a(userId, component, intent);
        } else if (packageName != null) {
            if (!this.packageManager.isInstalled(userId, packageName)) {
                return receiver;
            }
            newIntent = android.support.v4.b.a.a_2.a(userId, packageName, intent);
            // Actions PackageService lists as supported are replaced by a_2.k's value before
            // sending.
            if (this.packageManager.isSupportedAction(newIntent.getAction())) {
                newIntent.setAction(android.support.v4.b.a.a_2.k(newIntent.getAction()));
            }
        } else {
            if (!this.isIntentSupported(userId, intent)) {
                return receiver;
            }
            newIntent = android.support.v4.b.a.a_2.a(userId, packageName, intent);
            if (this.packageManager.isSupportedAction(newIntent.getAction())) {
                newIntent.setAction(android.support.v4.b.a.a_2.k(newIntent.getAction()));
            }
        }

        try {
            this.context.sendBroadcast(newIntent);
        } catch (Exception e) {
        }
        return true;
    }

    public final boolean dispatchReceiver(int userId, ComponentName component, String processName, PendingResultInfo pendingResult, Intent intent) {
        // Returns false when the package is not installed, the broadcast is filtered out or the
        // process cannot be started. Returns true once the process has been handed the broadcast.
        if (!this.packageManager.isInstalled(userId, component.getPackageName())) {
            return false;
        }

        boolean hasDataExtra = false;
        String packageName = component.getPackageName();
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            // Package broadcasts about the receiver's own package are dropped. For another
            // installed clone package, an existing EXTRA_UID is replaced by the host uid. For
            // example, PACKAGE_REMOVED with data package:com.a reaching a receiver in com.a
            // returns false.
            if (!TextUtils.equals("android.intent.action.PACKAGE_FULLY_REMOVED", action)
                    && !TextUtils.equals("android.intent.action.PACKAGE_REMOVED", action)
                    && !TextUtils.equals("android.intent.action.PACKAGE_ADDED", action)
                    && !TextUtils.equals("android.intent.action.PACKAGE_REPLACED", action)
                    && !TextUtils.equals("android.intent.action.PACKAGE_RESTARTED", action)) {
                // PACKAGE_CHANGED and PACKAGE_DATA_CLEARED are dropped when they name a package
                // installed for this user.
                if (TextUtils.equals("android.intent.action.PACKAGE_CHANGED", action)
                        || TextUtils.equals("android.intent.action.PACKAGE_DATA_CLEARED", action)) {
                    if (intent.getData() != null) {
                        String changedPackage = intent.getData().getSchemeSpecificPart();
                        if (changedPackage != null && this.packageManager.isInstalled(userId, changedPackage)) {
                            hasDataExtra = true;
                        }
                    }
                }
            } else if (intent.getData() != null) {
                String targetPackage = intent.getData().getSchemeSpecificPart();
                if (TextUtils.equals(targetPackage, packageName)) {
                    hasDataExtra = true;
                } else {
                    if (this.packageManager.isInstalled(userId, targetPackage)
                            && intent.hasExtra("android.intent.extra.UID")) {
                        intent.putExtra("android.intent.extra.UID", android.os.Process.myUid());
                    }
                    hasDataExtra = false;
                }
            }
        }

        if (hasDataExtra) {
            return false;
        }

        if (TextUtils.equals(intent.getAction(), "android.intent.action.DOWNLOAD_COMPLETE")) {
            // Download completions are rewritten for this user and component; a null result means
            // the broadcast is not delivered.
            intent = this.downloadHandler.resolveIntent(userId, intent, component);
            if (intent == null) {
                return false;
            }
        }

        if (TextUtils.equals(intent.getAction(), "com.android.vending.INSTALL_REFERRER") && eventReporter != null) {
            eventReporter.startComponent(userId, component, intent);
        }

        // Starts the receiver's process if needed. A negative slot makes getProcessRecord return
        // null, and the call then returns false.
        int slot = this.resolveComponent(userId, component.getPackageName(), processName, true,
                "Receiver " + component.getPackageName() + "/" + component.getClassName() + " intent=" + intent.toString());
        ProcessRecord client;
        synchronized (this.clientsByUser) {
            client = this.getProcessRecord(slot);
        }

        if (client != null) {
            try {
                synchronized (this.pendingResults) {
                    // The pending entry and its timeout are set up before postReceiver, so a
                    // finish reported right away finds them.
                    IntentRecord record = new IntentRecord(userId, processName, intent, pendingResult);
                    this.pendingResults.put(pendingResult.token, record);
                    // Timeout for receivers that never report completion.
                    this.handler.sendMessageDelayed(this.handler.obtainMessage(0, pendingResult.token), 9000L);
                }
                client.clientInfo.postReceiver(component, pendingResult, intent);
                return true;
            } catch (Exception e) {
                // If delivery throws, the entry and its timeout are withdrawn and false is
                // returned.
                synchronized (this.pendingResults) {
                    this.pendingResults.remove(pendingResult.token);
                    this.handler.removeMessages(0, pendingResult.token);
                }
                e.printStackTrace();
            }
        }
        return false;
    }

    public static void reportInstallReferrer(String packageName) {
        if (!TextUtils.isEmpty(packageName) && eventReporter != null) {
            eventReporter.stopPackage(packageName);
        }
    }

    public static String getVersionTag() {
        return eventReporter != null ? eventReporter.getCurrentPackage() : "";
    }

    public static void setPackageState(String packageName) {
        if (eventReporter != null) {
            eventReporter.launchPackage(packageName);
        }
    }

    public final void killPackageProcesses(int userId, String packageName) {
        // Re-registers the package's receivers, so their filters are rebuilt from PackageService.
        // Only users where they are already registered are touched; for userId -1 that means every
        // user holding the package.
        if (userId == -1) {
            List<Integer> userIds = this.packageManager.getUserIdsFor(packageName);
            synchronized (this.receiversByUser) {
                for (Integer each : userIds) {
                    int userId2 = each;
                    if (this.hasReceivers(userId2, packageName)) {
                        this.unregisterReceivers(userId2, packageName);
                        this.registerReceivers(userId2, packageName);
                    }
                }
            }
        } else {
            synchronized (this.receiversByUser) {
                if (this.hasReceivers(userId, packageName)) {
                    this.unregisterReceivers(userId, packageName);
                    this.registerReceivers(userId, packageName);
                }
            }
        }
    }

    /**
     * A user's clone list changed. A change that must be kept at once (sync) is written to
     * packages.ini now; otherwise the package service's own delayed write keeps it.
     */
    public final void updatePackageList(int userId, boolean sync) {
        if (sync) {
            this.packageManager.writePackageList();
        }
    }

    /**
     * Packages left a user (or the user went away): their processes in that user are stopped.
     */
    public final void updateUserPackages(int userId) {
        // Packages are collected under the lock and stopped outside it, one cleanupPackage each,
        // followed by a single listener notification.
        Set<String> gone = new HashSet<>();
        synchronized (this.clientsByUser) {
            Map<StringPairKey, ProcessRecord> processes = this.clientsByUser.get(userId);
            if (processes != null) {
                for (ProcessRecord record : processes.values()) {
                    for (String pkg : record.packages) {
                        if (!this.packageManager.isInstalled(userId, pkg)) {
                            gone.add(pkg);
                        }
                    }
                }
            }
        }
        for (String pkg : gone) {
            this.cleanupPackage(userId, pkg);
        }
        this.notifyListeners(false);
    }

    /** The clones' package settings (component states among them) are written to packages.ini. */
    public final void writeSettings(boolean sync) {
        this.packageManager.writePackageList();
    }

    /** A clone's host package was updated: its processes in the user stop, to run the new code. */
    public final void onPackageReplaced(int userId, String packageName) {
        this.getAppUid(userId, packageName);
    }

    /** A running clone is opened again: its processes count as active from now on. */
    public final void prepareLaunch(int userId, String packageName) {
        synchronized (this.clientsByUser) {
            Map<StringPairKey, ProcessRecord> processes = this.clientsByUser.get(userId);
            if (processes != null) {
                for (ProcessRecord record : processes.values()) {
                    if (record.packages.contains(packageName)) {
                        // This moves refreshIdleProcesses' report for these processes a full day
                        // further out.
                        record.lastActive = SystemClock.uptimeMillis();
                    }
                }
            }
        }
    }

    public final ProcessRecord getProcessRecordByPid(int pid) {
        synchronized (this.clientsByUser) {
            for (int i = 0; i < this.clientsByPid.size(); i++) {
                ProcessRecord each = this.clientsByPid.valueAt(i);
                // Matches the OS pid; returns null when no tracked process has it.
                if (each.pid == pid) {
                    return each;
                }
            }
            return null;
        }
    }

    protected final String dumpState() {
        StringBuffer sb = new StringBuffer();
        this.broadcastDispatcher.dump(sb);
        return sb.toString();
    }

    private void registerPersistentReceivers() {
        // At startup, only restricted packages already launched for a user get receivers without a
        // running process. The stop paths never unregister restricted packages, so their receivers
        // stay until killPackageProcesses re-registers them.
        SparseArray<List<String>> supportedPackages = this.packageManager.getAllUserPackages();
        LaunchAppsStore store = LaunchAppsStore.getInstance(this.context);
        synchronized (this.receiversByUser) {
            for (int i = 0; i < supportedPackages.size(); i++) {
                int userId = supportedPackages.keyAt(i);
                for (String packageName : supportedPackages.valueAt(i)) {
                    if (PackageWhitelist.isRestrictedPackage(packageName) && store.isAppLaunched(userId, packageName)) {
                        this.registerReceivers(userId, packageName);
                    }
                }
            }
        }
    }

    public final boolean isTopActivityOwned(int pid) {
        // The top task's top activity class is mapped to a slot through a_2.h. The answer is true
        // only when that slot's record has this OS pid.
        List<ActivityManager.RunningTaskInfo> taskInfos = ((ActivityManager) this.context
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        if (taskInfos.size() > 0) {
            ActivityManager.RunningTaskInfo topActivity = taskInfos.get(0);
            if (topActivity != null && topActivity.topActivity != null) {
                int slotId = android.support.v4.b.a.a_2.h(topActivity.topActivity.getClassName());
                if (slotId >= 0) {
                    synchronized (this.clientsByUser) {
                        ProcessRecord record = this.clientsByPid.get(slotId);
                        if (record != null && record.pid == pid) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public final void killAllProcesses() {
        // User ids are copied under the lock and each user is stopped outside it, keeping jobs.
        List<Integer> users = new ArrayList<>();
        synchronized (this.clientsByUser) {
            for (int i = 0; i < this.clientsByUser.size(); i++) {
                users.add(Integer.valueOf(this.clientsByUser.keyAt(i)));
            }
        }
        for (int i = 0; i < users.size(); i++) {
            this.getTaskState(users.get(i).intValue());
        }

        Set<String> pendingProcesses = new HashSet<>();
        Set<String> pendingProcessesExt = new HashSet<>();
        Set<Integer> ops = new HashSet<>();
        // Any process still running under a slot's process name, as given by a_2.a, is killed:
        // slots 0 to 49 directly, and 50 to 99 through the helper when it is active. Each name
        // leaves its set on its first match, so at most one process per name is stopped.
        for (int slot = 0; slot < 50; slot++) {
            String name = android.support.v4.b.a.a_2.a(this.context, slot);
            if (name != null) {
                pendingProcesses.add(name);
            }
        }
        if (ProxyConfig.native64BitHelper) {
            for (int slot = 50; slot < 100; slot++) {
                String name = android.support.v4.b.a.a_2.a(this.context, slot);
                if (name != null) {
                    pendingProcessesExt.add(name);
                }
            }
        }

        List<ActivityManager.RunningAppProcessInfo> runningProcesses = this.activityManager.getRunningAppProcesses();
        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo info : runningProcesses) {
                if (pendingProcesses.remove(info.processName)) {
                    android.os.Process.killProcess(info.pid);
                    continue;
                }
                if (pendingProcessesExt.remove(info.processName)) {
                    ops.add(info.pid);
                }
            }
        }

        if (ops.size() > 0) {
            PackageOpsProvider.forceStopPids(this.context, ops);
        }
        // Orphaned processes are killed last, in the helper as well when it is active.
        IOUtils.killOrphans(true);
        if (ProxyConfig.native64BitHelper) {
            PackageOpsProvider.killOrphans(this.context, true);
        }
    }

    public final boolean isServiceRunning(int userId) {
        return this.processLauncher.isPidActive(userId);
    }

    private ProcessRecord getProcessRecord(int slot) {
        // Negative slots, which are resolveComponent's error codes, give null.
        return slot < 0 ? null : this.clientsByPid.get(slot);
    }

    private ProcessRecord getRecord(int userId, String packageName, String processName) {
        // Callers hold the clientsByUser lock.
        Map<StringPairKey, ProcessRecord> clients = this.clientsByUser.get(userId);
        return clients == null ? null : clients.get(this.createKey(packageName, processName));
    }

    private ProcessRecord findRecordByClient(int userId, ApplicationThread client) {
        // Matches by binder identity. Returns null for a null client or one that no record holds.
        if (client == null) {
            return null;
        }
        Map<StringPairKey, ProcessRecord> clients = this.clientsByUser.get(userId);
        if (clients != null) {
            for (ProcessRecord each : clients.values()) {
                if (each.clientInfo.asBinder() == client.asBinder()) {
                    return each;
                }
            }
        }
        return null;
    }

    final boolean hasRunningPackage(int userId, String packageName) {
        // Callers hold the clientsByUser lock. Every package a process hosts is checked, not only
        // initPackage.
        Map<StringPairKey, ProcessRecord> clients = this.clientsByUser.get(userId);
        if (clients != null) {
            for (ProcessRecord each : clients.values()) {
                if (each.packages.contains(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    final boolean hasReceivers(int userId, String packageName) {
        // Callers hold the receiversByUser lock.
        Set<String> packages = this.receiverPackagesByUser.get(userId);
        return packages != null ? packages.contains(packageName) : false;
    }

    private void registerReceivers(int userId, String packageName) {
        // The package is marked registered first, so host packages, which get no receivers, count
        // as done.
        Set<String> packages = this.receiverPackagesByUser.get(userId);
        if (packages == null) {
            packages = new HashSet<>();
            this.receiverPackagesByUser.put(userId, packages);
        }
        packages.add(packageName);
        if (!this.packageManager.isHostPackage(packageName)) {
            Map<String, Map<String, List<PackageBroadcastReceiver>>> receivers = this.receiversByUser.get(userId);
            if (receivers == null) {
                receivers = new HashMap<>();
                this.receiversByUser.put(userId, receivers);
            }
            Map<String, List<PackageBroadcastReceiver>> classes = receivers.get(packageName);
            if (classes == null) {
                classes = new HashMap<>();
                receivers.put(packageName, classes);
            }

            List<DAReceiverInfoCache> cacheList = this.packageManager.getReceiverCaches(userId, packageName);
            if (cacheList != null) {
                for (DAReceiverInfoCache cache : cacheList) {
                    // Each static receiver gets one receiver on a private action built from its
                    // package and class names, plus one per manifest filter, using
                    // PackageService's preferred filter when it has one. All are registered on the
                    // broadcast thread's handler, and the list is filed under the receiver's class
                    // name.
                    List<PackageBroadcastReceiver> receiverList = new ArrayList<>();
                    PackageBroadcastReceiver receiver = new PackageBroadcastReceiver(this, userId, cache, (byte) 0);
                    // Explicit broadcasts to the component are delivered through this private action.
                    this.context.registerReceiver(receiver,
                            new IntentFilter(String.format("_doubleagent_%s_%s_", cache.componentName.getPackageName(),
                                    cache.componentName.getClassName())), null, this.handler);
                    receiverList.add(receiver);
                    if (cache.filters != null && cache.filters.length > 0) {
                        for (int i = 0; i < cache.filters.length; i++) {
                            PackageBroadcastReceiver filterReceiver = new PackageBroadcastReceiver(this, userId, cache, (byte) 0);
                            receiverList.add(filterReceiver);
                            IntentFilter filter = this.packageManager.findPreferredFilter(userId, cache.filters[i]);
                            this.context.registerReceiver(filterReceiver, filter != null ? filter : cache.filters[i], null, this.handler);
                        }
                    }
                    classes.put(cache.componentName.getClassName(), receiverList);
                }
            }
        }
    }

    final void unregisterReceivers(int userId, String packageName) {
        Set<String> packages = this.receiverPackagesByUser.get(userId);
        if (packages != null) {
            packages.remove(packageName);
            if (packages.size() == 0) {
                this.receiverPackagesByUser.remove(userId);
            }
        }

        Map<String, Map<String, List<PackageBroadcastReceiver>>> receivers = this.receiversByUser.get(userId);
        if (receivers != null) {
            Map<String, List<PackageBroadcastReceiver>> classes = receivers.remove(packageName);
            if (receivers.size() == 0) {
                this.receiversByUser.remove(userId);
            }
            if (classes != null) {
                for (List<PackageBroadcastReceiver> each : classes.values()) {
                    for (PackageBroadcastReceiver receiver : each) {
                        // Unregistering a receiver that is no longer registered throws, which is
                        // ignored.
                        try {
                            this.context.unregisterReceiver(receiver);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    private void notifyListeners(boolean immediate) {
        // Each listener's onComplete is called only when immediate is false; a true argument calls
        // none.
        synchronized (this.listeners) {
            for (CompletionCallback listener : this.listeners) {
                if (!immediate) {
                    listener.onComplete();
                }
            }
        }
    }

    private void removeBinders(Collection<IBinder> binders) {
        // Removes these tokens from every snapshot and releases slots whose snapshot has none
        // left. Callers hold the clientsByUser lock.
        for (int i = 0; i < this.processInfosByUid.size(); i++) {
            ProcessRecordSnapshot info = this.processInfosByUid.valueAt(i);
            info.binders.removeAll(binders);
            if (info.binders.size() == 0) {
                this.processInfosByUid.removeAt(i);
                i--;
            }
        }
    }

    private StringPairKey createKey(String packageName, String processName) {
        // A package with an alias identity is keyed by the alias, so every name for it finds the
        // same record. The key holds the process name first.
        String aliasName = this.packageManager.getPackageIdentity(packageName);
        String keyPackage = aliasName != null ? aliasName : packageName;
        return new StringPairKey(processName, keyPackage);
    }

    private void killProcessesByUser(int slot) {
        // Stops every running process named as the slot's process from a_2.a: below 50 directly,
        // and 50 and above through the helper's force-stop.
        String helperProcessName = android.support.v4.b.a.a_2.a(this.context, slot);
        if (helperProcessName != null) {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = this.activityManager.getRunningAppProcesses();
            if (appProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : appProcesses) {
                    if (TextUtils.equals(helperProcessName, processInfo.processName)) {
                        if (slot < 50) {
                            android.os.Process.killProcess(processInfo.pid);
                            continue;
                        }
                        PackageOpsProvider.forceStop(this.context, processInfo.pid);
                    }
                }
            }
        }
    }

    private static boolean checkSignature(Context context) {
        // 0 is PackageManager.SIGNATURE_MATCH. The helper's uid is stored for checkOperation; a
        // failed lookup is printed and leaves it unset.
        boolean isValid = context.getPackageManager().checkSignatures(context.getPackageName(),
                ProxyConfig.helper64BitPackage) == 0;
        if (isValid) {
            try {
                ProxyConfig.helper64BitUid = context.getPackageManager()
                        .getApplicationInfo(ProxyConfig.helper64BitPackage, 0).uid;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isValid;
    }

    // Called when a client process dies: drops its records, receivers and pending broadcasts.
    static void handleProcessDied(ProcessManagerService service, ProcessRecord record) {
        if (record != null) {
            // The record is marked and its notifications are cancelled by binder before the maps
            // are touched.
            record.marked = true;
            service.broadcastDispatcher.scheduleUpdate();
            if (record.clientInfo != null) {
                service.notificationManager.cancelByBinder(record.clientInfo.asBinder());
            }
            Set<String> stoppedPackages = new HashSet<>();
            synchronized (service.clientsByUser) {
                service.deathMonitor.unregister(record.clientInfo);
                service.clientsByPid.remove(record.vpid);
                Map<StringPairKey, ProcessRecord> processes = service.clientsByUser.get(record.vuid);
                if (processes != null) {
                    // The key is rebuilt from initPackage and process name, the same pair
                    // resolveComponent and createClientConfig file it under.
                    processes.remove(service.createKey(record.initPackage, record.processName));
                    if (processes.size() == 0) {
                        service.clientsByUser.remove(record.vuid);
                    }
                }
                Set<String> launched = service.launchedPackagesByUser.get(record.vuid);
                // A package counts as stopped only when no other process of the user still hosts
                // it. Only those packages lose launched status and receivers (except restricted
                // packages) and get their flag set.
                for (String pkg : record.packages) {
                    if (!service.hasRunningPackage(record.vuid, pkg)) {
                        if (launched != null) {
                            launched.remove(pkg);
                        }
                        stoppedPackages.add(pkg);
                    }
                }
                // The dead process's published tokens leave all snapshots, which frees slots
                // reserved only by them.
                if (record.binders.size() > 0) {
                    service.removeBinders(record.binders);
                }
            }

            for (String pkg : stoppedPackages) {
                synchronized (service.receiversByUser) {
                    if (service.hasReceivers(record.vuid, pkg) && !PackageWhitelist.isRestrictedPackage(pkg)) {
                        service.unregisterReceivers(record.vuid, pkg);
                    }
                }
                service.packageManager.setPackageFlag(record.vuid, pkg, true);
                service.notifyListeners(false);
            }

            // Broadcasts delivered to the dead process are finished so the system does not wait on
            // them, and leave the pending table so that neither a late finish nor the timeout
            // finishes them again.
            synchronized (service.pendingResults) {
                Iterator<Map.Entry<IBinder, IntentRecord>> pendings = service.pendingResults.entrySet().iterator();
                while (pendings.hasNext()) {
                    IntentRecord pending = pendings.next().getValue();
                    // IntentRecord holds the receiver's process name in its packageName field,
                    // because dispatchReceiver passes processName. This therefore compares process
                    // names within the user.
                    if (record.processName.equals(pending.packageName) && record.vuid == pending.userId) {
                        pendings.remove();
                        service.handler.removeMessages(0, pending.result.token);
                        pending.result.toPendingResult().finish();
                    }
                }
            }
        }
    }
}
