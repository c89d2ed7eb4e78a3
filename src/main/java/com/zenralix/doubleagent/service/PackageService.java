/*
 * Keeps the per-user table of packages inside a virtual app environment and answers
 * package-manager style queries from it. userPackages maps each user id to package name →
 * DAPackage records; packageStore holds packages installed from archive paths; the host package
 * manager is reached through packageInfoProvider. Construction loads packages.ini, reconciles it
 * with host apps and parser caches, prepares library directories and moves orphan data to trash;
 * registerServices must run afterwards to publish the installer binder, drop unclaimed registry
 * packages and listen for host package broadcasts. Changes bump a revision counter through
 * notifyChanged, and follow-up work such as broadcasts and installer callbacks is posted to a
 * background handler thread. Synchronizing on userPackages guards the user tables, the user
 * records and the revision.
 */
package com.zenralix.doubleagent.service;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageDeleteObserver2;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.system.Os;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zenralix.doubleagent.client.AbiInfo;
import com.zenralix.doubleagent.client.ClientProcess;
import com.zenralix.doubleagent.client.DACapabilities;
import com.zenralix.doubleagent.client.DAClientManager;
import com.zenralix.doubleagent.client.IOUtils;
import com.zenralix.doubleagent.client.hook.policy.PackageWhitelist;
import com.zenralix.doubleagent.config.ProxyConfig;
import com.zenralix.doubleagent.service.loader.PackageParser;
import com.zenralix.doubleagent.service.provider.PackageOpsProvider;
import com.zenralix.doubleagent.service.packageinstaller.SessionCallbackRegistry;
import com.zenralix.doubleagent.service.packageinstaller.PackageInstallInfo;
import com.zenralix.doubleagent.service.packageinstaller.PackageInstallerManager;
import com.zenralix.doubleagent.service.packages.PackageRegistry;
import com.zenralix.doubleagent.service.packages.ResolveState;
import com.zenralix.doubleagent.service.parser.DAPackageParserCache;
import com.zenralix.doubleagent.service.parser.DAReceiverInfoCache;
import com.zenralix.doubleagent.service.parser.FileCopier;
import com.zenralix.doubleagent.service.parser.PackageCacheManager;
import com.zenralix.doubleagent.utility.VirtualPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import mirror.android.content.pm.ApplicationInfoRef;

public final class PackageService extends PackageManagerBase {

    /**
     * Created in the constructor and passed to addListener, so this service also receives the
     * package events it posts.
     */
    private PackageEventCallback listener;
    /**
     * Host-side lookups: application info, permission checks and intent queries for apps installed
     * on the device itself.
     */
    VirtualPackageManager packageInfoProvider;
    /**
     * Store whose launched mark for a package is cleared per user by uninstallPackage.
     */
    private LaunchAppsStore userStore;
    private PackageInstallerManager installerManager;
    Context context;
    /**
     * User id → (package name → DAPackage). The same object is the lock for users, revision and
     * the records inside; callers that read the maps must hold it.
     */
    SparseArray<Map<String, DAPackage>> userPackages;
    /**
     * Registry of packages installed from archive paths; it supplies package and component info,
     * permissions, package sets and the isAllowed visibility rule.
     */
    PackageRegistry packageStore;
    /**
     * User records keyed by the same ids as userPackages; createUser, removeUser and
     * readPackageList change both together, and writePackageList expects each id here to have a
     * table there.
     */
    private SparseArray<DAUser> users;
    ProcessManagerService serviceCallback;
    /**
     * Receive onProgress only when a user is removed; creation passes through notifyUserListeners
     * without calling them.
     */
    private List<ProgressCallback> watchers;
    /**
     * Package event receivers; all access synchronizes on the list itself rather than on
     * userPackages.
     */
    List<PackageEventCallback> listeners;
    /**
     * Starts at 1 and grows by one on each notifyChanged; registerPackages hands it back so a
     * caller holding the same number skips the copy.
     */
    private int revision;
    /**
     * Actions accepted by findPreferredFilter and isSupportedAction when the parser's system set
     * also has them; filled from PackageWhitelist in registerServices.
     */
    private Set<String> visibleActions;
    /**
     * Runs on the "da_bgthread" looper: message 1 carries a package name, 2 to 4 carry install
     * info, 5 carries a stats collector, and posted runnables carry package events.
     */
    private MessageHandler workerHandler;
    /**
     * Keyed by APK path; createDexOverride keys by publicSourceDir, addDexOverride by the default
     * base APK path, so a second call for the same path replaces the entry.
     */
    private Map<String, DADexOverride> dexOverrides;
    /**
     * Main-looper handler: notifyChanged queues message 0 and scheduleWrite queues message 1, each
     * five seconds ahead.
     */
    private Handler handler;
    /**
     * Source of parsed package caches (sharedUserId, disabled names, receivers) and of
     * requested-permission checks.
     */
    PackageCacheManager packageParser;

    /**
     * Answers an IPackageStatsObserver: a null package name yields a failed, empty report,
     * otherwise the collector builds the stats; any exception, including a RemoteException from
     * the observer, is printed and dropped.
     */
    static void deliverPackageStats(PackageStatsCollector collector) {
        try {
            if (collector.packageName != null) {
                PackageStats stats = collector.collectStats();
                collector.observer.onGetStatsCompleted(stats, true);
            } else {
                collector.observer.onGetStatsCompleted(null, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills info.packageName by parsing the archive only when the name is empty and apkPath names
     * an existing file; an empty apkPath leaves it empty. Pending session callbacks are flushed in
     * every case.
     */
    static void prepareInstall(PackageInstallInfo info) {
        // Resolve the package name from the archive when the caller did not supply one.
        if (TextUtils.isEmpty(info.packageName) && !TextUtils.isEmpty(info.apkPath) && new File(info.apkPath).isFile()) {
            info.packageName = PackageParser.create(null, info.apkPath, 0).getPackageName();
        }
        SessionCallbackRegistry.getInstance().flushCallbacks();
    }

    /**
     * Counterpart of prepareInstall's flush: removes every callback from the session registry.
     */
    static void finishInstall() {
        SessionCallbackRegistry.getInstance().unregisterAll();
    }

    /**
     * Call order matters: the handlers and empty maps must exist before loadPackages reads
     * packages.ini, restoreUsers then fills in whitelist packages for the users just loaded, and
     * prepareDirectories and cleanOrphanPackages walk the filled userPackages. updateFlags only
     * reaches loadPackages.
     */
    public PackageService(Context context, ProcessManagerService serviceCallback, boolean updateFlags) {
        this.listener = new PackageService$5(this);
        this.context = context;
        this.serviceCallback = serviceCallback;
        this.packageInfoProvider = new VirtualPackageManager(this.context);
        this.handler = new PackageService$6(this, Looper.getMainLooper());
        // The background thread is started here and not stopped anywhere in this class;
        // workerHandler uses its looper.
        HandlerThread bgThread = new HandlerThread("da_bgthread");
        bgThread.start();
        this.workerHandler = new MessageHandler(this, bgThread.getLooper());
        this.userPackages = new SparseArray<>();
        this.users = new SparseArray<>();
        this.visibleActions = new HashSet<>();
        this.listeners = new ArrayList<>();
        this.watchers = new ArrayList<>();
        this.revision = 1;
        this.userStore = LaunchAppsStore.getInstance(context);
        this.dexOverrides = new HashMap<>();
        this.installerManager = PackageInstallerManager.getInstance(this.context, this);
        this.packageStore = PackageRegistry.getInstance(this.context);
        this.packageParser = new PackageCacheManager(this.packageInfoProvider, this.context, this.packageStore);
        // Done before loadPackages, so VirtualPackageManager already holds this service while
        // packages are being loaded.
        VirtualPackageManager.attach(this);
        loadPackages(updateFlags);
        restoreUsers();
        addListener(this.listener);
        prepareDirectories();
        cleanOrphanPackages();
    }

    /**
     * Second startup phase; looper is where the host PACKAGE_ADDED/REMOVED receiver runs. Must
     * follow construction because it relies on the loaded user tables.
     */
    public final void registerServices(Looper looper) {
        DAServiceManagerImpl.getInstance().addService("packageinstaller", this.installerManager.asBinder());
        Set<String> allPackages = this.packageStore.getInstalledPackageNames();
        Set<String> frozenPackageNames;
        // Registry names that no user record with stopped set refers to are uninstalled from the
        // registry and announced as event 1 to user -1. Example: registry {a, b} with only a held
        // by a stopped record in user 0 → b is uninstalled.
        if (allPackages.size() > 0) {
            frozenPackageNames = new HashSet<>();
            synchronized (this.userPackages) {
                for (int userId = 0; userId < this.userPackages.size(); userId++) {
                    Map<String, DAPackage> packages = this.userPackages.valueAt(userId);
                    if (packages != null) {
                        for (DAPackage pkg : packages.values()) {
                            if (pkg.stopped) {
                                frozenPackageNames.add(pkg.packageName);
                            }
                        }
                    }
                }
            }
            Iterator<String> i = allPackages.iterator();
            while (i.hasNext()) {
                String packageName = i.next();
                if (!frozenPackageNames.contains(packageName)) {
                    i.remove();
                    if (this.packageStore.uninstallPackage(packageName)) {
                        postPackageEvent(-1, packageName, 1, true);
                    }
                    Object[] objArr = new Object[1];
                    objArr[0] = packageName;
                }
            }
        }
        // Drops the active registry names from all users and reinstalls them from the host, see
        // removePackages; false suppresses the notify flag of the resulting events.
        refreshPackages(false);
        // Each registry package still present gets a dex override at its default base APK path.
        Iterator<String> i2 = this.packageStore.getInstalledPackageNames().iterator();
        while (i2.hasNext()) {
            addDexOverride(i2.next());
        }
        for (String action : PackageWhitelist.packageBroadcastActions) {
            addVisibleAction(action);
        }
        // Priority Integer.MAX_VALUE places this receiver ahead of lower-priority receivers of
        // ordered host broadcasts; only "package:" data URIs match.
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
        packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        packageFilter.addDataScheme("package");
        packageFilter.setPriority(Integer.MAX_VALUE);
        this.context.registerReceiver(new PackageService$7(this), packageFilter, null, new Handler(looper));
        // First start with no saved users: createUser takes the lowest free id, which is 0 when no
        // table exists either.
        if (this.users.size() == 0) {
            createUser();
        }
        // Failures reading the bundled asset or installing it are printed and startup continues.
        try {
            installPhantomPackage(getUserIds());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null and already registered listeners are ignored, so each listener is held once.
     */
    public final void addListener(PackageEventCallback packageListener) {
        if (packageListener != null) {
            synchronized (this.listeners) {
                if (!this.listeners.contains(packageListener)) {
                    this.listeners.add(packageListener);
                }
            }
        }
    }

    /**
     * Null or unknown listeners are ignored.
     */
    public final void removeListener(PackageEventCallback packageListener) {
        if (packageListener != null) {
            synchronized (this.listeners) {
                if (this.listeners.contains(packageListener)) {
                    this.listeners.remove(packageListener);
                }
            }
        }
    }

    /**
     * Null and duplicate watchers are ignored.
     */
    public final void addWatcher(ProgressCallback userWatcher) {
        if (userWatcher != null) {
            synchronized (this.watchers) {
                if (!this.watchers.contains(userWatcher)) {
                    this.watchers.add(userWatcher);
                }
            }
        }
    }

    /**
     * Runs from the constructor after readPackageList, so it covers only users restored from
     * packages.ini; active false means no package action is posted for these installs.
     */
    private void restoreUsers() {
        int[] userIds = getUserIds();
        if (userIds != null && userIds.length > 0) {
            for (int installSystemPackages : userIds) {
                installSystemPackages(installSystemPackages, false);
            }
        }
    }

    /**
     * Live record, not a copy; read without the userPackages lock.
     */
    public final DAUser getUser(int userId) {
        return this.users.get(userId);
    }

    /**
     * Installs each PackageWhitelist name the user lacks, with an empty installer name and flags
     * 0. Through installFromSource and installApp, active decides whether package action 0 is
     * posted, and updatePackageList runs with sync true. Results are ignored, so a name the host
     * lacks (-3) is skipped without notice.
     */
    private void installSystemPackages(int userId, boolean active) {
        for (String packageName : PackageWhitelist.packageFlags.keySet()) {
            if (!isInstalled(userId, packageName)) {
                installPackage(userId, packageName, null, "", 0, active, true, true);
            }
        }
    }

    /**
     * Names of the user's non-hidden records, in no fixed order; an empty array for an unknown
     * user or an empty table.
     */
    public final String[] getPackageNames(int userId) {
        String[] result;
        synchronized (this.userPackages) {
            Map<String, DAPackage> packages = this.userPackages.get(userId);
            if (packages == null || packages.size() == 0) {
                result = new String[0];
            } else {
                Set<String> packageNames = new HashSet<>();
                for (Map.Entry<String, DAPackage> entry : packages.entrySet()) {
                    if (!entry.getValue().hidden) {
                        packageNames.add(entry.getKey());
                    }
                }
                result = packageNames.toArray(new String[0]);
            }
        }
        return result;
    }

    /**
     * As getPackageNames, then removes every whitelist name whose flag is not Boolean.TRUE.
     * Example: a whitelist entry mapped to false is left out even when the user has it installed.
     */
    @Override
    public final String[] getVisiblePackageNames(int userId) {
        String[] result;
        synchronized (this.userPackages) {
            Map<String, DAPackage> packages = this.userPackages.get(userId);
            if (packages == null || packages.size() == 0) {
                result = new String[0];
            } else {
                Set<String> packageNames = new HashSet<>();
                for (Map.Entry<String, DAPackage> entry : packages.entrySet()) {
                    if (!entry.getValue().hidden) {
                        packageNames.add(entry.getKey());
                    }
                }
                for (String str : PackageWhitelist.packageFlags.keySet()) {
                    if (PackageWhitelist.packageFlags.get(str) != Boolean.TRUE) {
                        packageNames.remove(str);
                    }
                }
                result = packageNames.toArray(new String[0]);
            }
        }
        return result;
    }

    /**
     * Copy-on-change sync: when lastRevision equals the current revision nothing is copied and
     * outList is left untouched. Otherwise each record is copied; stopped and hidden records are
     * added only if packageStore.isAllowed(name, pkg) for a given pkg, or, with null pkg, only
     * when the binder caller is this process. Example: a caller passing 0 always gets a list,
     * since revision starts at 1.
     */
    @Override
    public final int registerPackages(int userId, String pkg, int lastRevision, DAParceledListSlice outList) {
        if (lastRevision != this.revision) {
            synchronized (this.userPackages) {
                Map<String, DAPackage> localMirror = this.userPackages.get(userId);
                // An unknown user leaves outList untouched but still returns the revision.
                if (localMirror != null) {
                    List<DAPackage> list = new ArrayList<>(localMirror.size());
                    for (DAPackage aPackage : localMirror.values()) {
                        if (aPackage.stopped && aPackage.hidden) {
                            if (pkg != null) {
                                if (this.packageStore.isAllowed(aPackage.packageName, pkg)) {
                                    list.add(new DAPackage(aPackage));
                                }
                            } else if (Binder.getCallingPid() == android.os.Process.myPid()) {
                                list.add(new DAPackage(aPackage));
                            }
                        } else {
                            list.add(new DAPackage(aPackage));
                        }
                    }
                    outList.setList(list);
                }
            }
        }
        return this.revision;
    }

    @Override
    public final void setComponentEnabledSetting(int userId, ComponentName component, int newState, int flags) {
        boolean modified = false;
        boolean killSelf;
        synchronized (this.userPackages) {
            Map<String, DAPackage> localMirror = this.userPackages.get(userId);
            DAPackage pkg;
            if (localMirror != null && (pkg = localMirror.get(component.getPackageName())) != null) {
                // Only states 0 and 1 pass through; any other value, including the host's
                // "disabled user" states, becomes 2.
                switch (newState) {
                    case 0:
                    case 1:
                        break;
                    default:
                        newState = 2;
                        break;
                }
                // State 0 removes the override so isComponentEnabled falls back to its defaults; 1
                // stores true and 2 stores false.
                if (newState == 0) {
                    pkg.componentStates.remove(component.getClassName());
                } else {
                    pkg.componentStates.put(component.getClassName(), newState == 1);
                }
                // Flag 1 asks not to kill the owning package.
                killSelf = (flags & 1) == 0;
                modified = true;
            } else {
                killSelf = false;
            }
        }
        // Runs outside the lock; notifyChanged takes it again, and the new revision makes the next
        // registerPackages send fresh copies.
        if (modified) {
            notifyChanged();
        }
        // Unless flags bit 1 was set, serviceCallback.getAppUid is called for the owning package
        // in this user; unknown users or packages skip it.
        if (killSelf) {
            this.serviceCallback.getAppUid(userId, component.getPackageName());
        }
    }

    @Override
    public final boolean isPackageAvailable(int userId, String sharedUserId) {
        if (sharedUserId == null) {
            return false;
        }
        Map<String, DAPackage> localMirror;
        synchronized (this.userPackages) {
            localMirror = this.userPackages.get(userId);
        }
        if (localMirror != null) {
            Map<String, DAPackageParserCache> cachedPackages = this.packageParser.getCaches(null, null, null);
            for (String packageName : localMirror.keySet()) {
                DAPackageParserCache cache = cachedPackages.get(packageName);
                if (cache != null && sharedUserId.equals(cache.sharedUserId)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final IntentFilter findPreferredFilter(int userId, IntentFilter incoming) {
        Set<String> unsupportedActions = new HashSet<>();
        Iterator<String> i = incoming.actionsIterator();
        while (i.hasNext()) {
            String action = i.next();
            if (this.packageParser.getSystemPackages().contains(action) && this.visibleActions.contains(action)) {
                unsupportedActions.add(action);
            }
        }
        IntentFilter mirror = null;
        if (unsupportedActions.size() > 0) {
            mirror = new IntentFilter(incoming);
            for (String action2 : unsupportedActions) {
                mirror.addAction(android.support.v4.b.a.a_2.k(action2));
            }
        }
        return mirror;
    }

    /**
     * Null actions are rejected; otherwise the action must be in both the parser's system set and
     * visibleActions.
     */
    public final boolean isSupportedAction(String action) {
        return (action == null || !this.packageParser.getSystemPackages().contains(action) || !this.visibleActions.contains(action)) ? false : true;
    }

    @Override
    @Deprecated
    public final int installExisting(int userId, String pkg) {
        try {
            ApplicationInfo applicationInfo = this.packageInfoProvider.getApplicationInfo(pkg, 0);
            if (this.packageStore.isHostPackage(applicationInfo.packageName)) {
                return -4;
            }
            synchronized (this.userPackages) {
                Map<String, DAPackage> localMirror = this.userPackages.get(userId);
                if (localMirror == null) {
                    return -1;
                } else if (localMirror.get(pkg) != null) {
                    return -2;
                } else {
                    DAPackage app = new DAPackage();
                    app.packageName = applicationInfo.packageName;
                    app.lastModified = System.currentTimeMillis();
                    // The record is put in the table before its flags are set; that is fine
                    // because the lock is held until the record is complete.
                    localMirror.put(app.packageName, app);
                    // From API 21: debuggable records that the app's ABI is 64-bit; installed is
                    // set only when that holds and native64BitHelper is off, and then the app's
                    // 32-bit libraries are extracted. system records whether prepareOdex produced
                    // an odex, which leads to a dex override when the helper is off.
                    if (Build.VERSION.SDK_INT >= 21) {
                        app.debuggable = is64BitPreferred(applicationInfo);
                        app.installed = app.debuggable && !ProxyConfig.native64BitHelper;
                        if (app.debuggable) {
                            extractNativeLibs(applicationInfo, Build.SUPPORTED_32_BIT_ABIS, Build.SUPPORTED_32_BIT_ABIS[0]);
                        }
                        app.system = prepareOdex(applicationInfo);
                        if (app.system && !ProxyConfig.native64BitHelper) {
                            createDexOverride(applicationInfo);
                        }
                    }
                    linkLibraries(userId, app);
                }
            }
            // After the lock: bump the revision, refresh the user's package list, post action 0,
            // queue message 1 and schedule the delayed message 1 on the main handler.
            notifyChanged();
            this.serviceCallback.updateUserPackages(userId);
            postPackageAction(userId, pkg, 0);
            sendPackageUpdate(pkg);
            scheduleWrite();
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return -3;
        }
    }

    /**
     * Delegates to installFromSource and, whatever its result, clears hidden on every user's
     * record for packageName; when any record changed, packages.ini is written at once instead of
     * waiting for the delayed write.
     */
    public final int installPackage(int userId, String packageName, String packageAuthority, String installerPackageName, int packageFlags, boolean visible, boolean enabled, boolean sync) {
        int result = installFromSource(userId, packageName, packageAuthority, installerPackageName, packageFlags, visible, enabled, sync);
        boolean changed = false;
        synchronized (this.userPackages) {
            for (int user = 0; user < this.userPackages.size(); user++) {
                Map<String, DAPackage> localMirror = this.userPackages.valueAt(user);
                if (localMirror != null) {
                    DAPackage target = localMirror.get(packageName);
                    if (target != null && target.hidden) {
                        target.hidden = false;
                        changed = true;
                    }
                }
            }
        }
        if (changed) {
            writePackageList();
        }
        return result;
    }

    /**
     * Two routes: a non-empty packageName installs that host app through installApp; otherwise
     * packageAuthority is an archive path installed into the registry. Returns -5 when both are
     * empty, -3 when the host lacks the named app and -4 when packageStore reports it as a host
     * package.
     */
    private int installFromSource(int userId, String packageName, String packageAuthority, String installerPackageName, int flags, boolean visible, boolean enabled, boolean sync) {
        if (!TextUtils.isEmpty(packageName)) {
            try {
                ApplicationInfo applicationInfo = this.packageInfoProvider.getApplicationInfo(packageName, 0);
                if (this.packageStore.isHostPackage(applicationInfo.packageName)) {
                    return -4;
                }
                // Parameter roles shift here: visible becomes installApp's enabled (posts action
                // 0) and enabled becomes its system (updatePackageList with sync).
                int installApp = installApp(applicationInfo, installerPackageName, userId, visible, enabled, sync);
                if (installApp != 0) {
                    return installApp;
                }
            } catch (PackageManager.NameNotFoundException e) {
                return -3;
            }
        } else if (TextUtils.isEmpty(packageAuthority)) {
            return -5;
        } else {
            if (this.packageStore.hasPackageSet(packageName)) {
                this.packageStore.uninstallPackage(packageName);
            }
            // Registry result ids 0 and -7 both count as success; any other id is returned
            // unchanged.
            ResolveState resolveState = this.packageStore.installPackage(packageAuthority, flags);
            if (resolveState.id == -7 || resolveState.id == 0) {
                // Flags bit 1 lets registerPackage overwrite an existing record; has64BitLibraries
                // becomes the record's debuggable; visible decides whether event 0 is posted and
                // resolveState.active is its notify flag and also triggers a dex override.
                int appState = registerPackage(userId, resolveState.name, resolveState.has64BitLibraries, installerPackageName, (flags & 1) != 0, visible, resolveState.active, enabled, sync);
                if (appState != 0) {
                    return appState;
                }
                packageName = resolveState.name;
                // A pending registry install also posts event 2.
                if (resolveState.pending) {
                    postPackageEvent(userId, packageName, 2, false);
                }
            } else {
                return resolveState.id;
            }
        }
        // Both routes end here on success: message 1 with the package name, then the delayed
        // write. On the path route packageName is now the name reported by the registry.
        sendPackageUpdate(packageName);
        scheduleWrite();
        return 0;
    }

    @Override
    public final String[] getAllPackageNames() {
        return this.packageStore.getPackageSetKeys().toArray(new String[0]);
    }

    @Override
    public final int installWithSignatures(int userId, String packageName, String packageAuthority, Signature[] sigs, String installerPackageName, String[] sharedPackages) {
        try {
            this.packageInfoProvider.getApplicationInfo(packageName, 0);
            Object[] objArr = new Object[1];
            objArr[0] = packageName;
            return -2;
        } catch (PackageManager.NameNotFoundException e) {
            if (this.packageStore.isInstalled(packageName)) {
                return -2;
            }
            if (userId < 0) {
                return -1;
            }
            if (!new File(packageAuthority).exists()) {
                return -5;
            }
            if (sigs == null || sigs.length == 0 || installerPackageName == null) {
                return -9;
            }
            if (this.packageStore.storeSignatures(packageName, sigs)) {
                ResolveState resolveState = this.packageStore.installPackage(packageAuthority, 0);
                if (resolveState.id == -7 || resolveState.id == 0) {
                    // On success the package set is sharedPackages and the record is added to one
                    // user as hidden, see markPackageInstalled; a pending install additionally
                    // posts event 2.
                    this.packageStore.setPackageSet(packageName, sharedPackages);
                    int appState = markPackageInstalled(userId, resolveState.name, installerPackageName);
                    if (appState != 0) {
                        return appState;
                    }
                    if (!resolveState.pending) {
                        return 0;
                    }
                    postPackageEvent(userId, packageName, 2, false);
                    return 0;
                }
                return resolveState.id;
            }
            return -9;
        }
    }

    /**
     * User ids whose table has the name, in ascending id order since SparseArray keeps keys
     * sorted.
     */
    public final List<Integer> getUserIdsFor(String packageName) {
        List<Integer> userIds = new ArrayList<>();
        synchronized (this.userPackages) {
            for (int i = 0; i < this.userPackages.size(); i++) {
                if (this.userPackages.valueAt(i).containsKey(packageName)) {
                    userIds.add(Integer.valueOf(this.userPackages.keyAt(i)));
                }
            }
        }
        return userIds;
    }

    /**
     * Fresh lists per user, so later table changes do not show in the result.
     */
    public final SparseArray<List<String>> getAllUserPackages() {
        SparseArray<List<String>> packages = new SparseArray<>();
        synchronized (this.userPackages) {
            for (int i = 0; i < this.userPackages.size(); i++) {
                packages.put(this.userPackages.keyAt(i), new ArrayList<>(this.userPackages.valueAt(i).keySet()));
            }
        }
        return packages;
    }

    @Override
    public final boolean hasPermission(String sub, String other) {
        return TextUtils.equals(getPackageIdentity(sub), getPackageIdentity(other));
    }

    @Override
    public final void deletePackage(int userId, String packageName, IPackageDeleteObserver packageDeleteObserver, IPackageDeleteObserver2 packageDeleteObserver2) {
        boolean success = false;
        Object[] objArr = new Object[2];
        objArr[0] = Integer.valueOf(userId);
        objArr[1] = packageName;
        if (isInstalled(userId, packageName) && uninstallPackage(userId, packageName) == 0) {
            success = true;
        }
        if (packageDeleteObserver2 != null) {
            try {
                packageDeleteObserver2.onPackageDeleted(packageName, success ? 1 : -1, null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (packageDeleteObserver != null) {
            try {
                packageDeleteObserver.packageDeleted(packageName, success ? 1 : -1);
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public final PermissionInfo getPermissionInfo(int userId, String pkg, String permissionName) {
        Set<String> packageNames = getVisiblePackages(userId, pkg);
        return packageNames != null ? this.packageStore.getPermissionInfo(packageNames, permissionName) : null;
    }

    @Override
    public final PermissionGroupInfo getPermissionGroupInfo(int userId, String pkg, String permissionGroupName) {
        Set<String> packageNames = getVisiblePackages(userId, pkg);
        return packageNames != null ? this.packageStore.getPermissionGroupInfo(packageNames, permissionGroupName) : null;
    }

    @Override
    public final List<PermissionInfo> queryPermissionsByGroup(int userId, String pkg, String permissionGroup) {
        Set<String> packageNames = getVisiblePackages(userId, pkg);
        return packageNames != null ? this.packageStore.queryPermissionsByGroup(packageNames, permissionGroup) : null;
    }

    @Override
    public final List<PermissionGroupInfo> getAllPermissionGroups(int userId, String pkg) {
        Set<String> packageNames = getVisiblePackages(userId, pkg);
        return packageNames != null ? this.packageStore.queryPermissionGroups(packageNames) : null;
    }

    @Override
    public final List<PackageInfo> getPackagesForNames(int userId, String pkg, String[] permissions, int flags) {
        Set<String> packageNames = getVisiblePackages(userId, pkg);
        return packageNames != null ? this.packageStore.queryPackagesWithPermissions(packageNames, permissions, flags) : null;
    }

    @Override
    public final ApplicationInfo findApplication(String packageName) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = this.packageInfoProvider.getOriginalApplicationInfo(packageName);
        } catch (PackageManager.NameNotFoundException hostEx) {
            // Not installed on the host; report null.
        }
        return applicationInfo;
    }

    /**
     * Adds a host app to a user. -1 for an unknown user; -2 when this user already has it, or when
     * any other user holds it as a record without stopped set, so such records exist in at most
     * one user. Example: an app in user 0 without stopped blocks user 1 with -2, while a stopped
     * record in user 0 does not.
     */
    private int installApp(ApplicationInfo packageInfo, String installer, int userId, boolean enabled, boolean system, boolean sync) {
        synchronized (this.userPackages) {
            Map<String, DAPackage> localMirror = this.userPackages.get(userId);
            if (localMirror == null) {
                return -1;
            }
            for (int i = 0; i < this.userPackages.size(); i++) {
                DAPackage installed = this.userPackages.valueAt(i).get(packageInfo.packageName);
                if (installed == null) {
                    continue;
                } else if (userId == this.userPackages.keyAt(i)) {
                    return -2;
                } else {
                    if (!installed.stopped) {
                        return -2;
                    }
                }
            }
            DAPackage app = new DAPackage();
            app.packageName = packageInfo.packageName;
            app.lastModified = System.currentTimeMillis();
            // primaryAbi carries the installer package name; getInstallerPackage reads it back.
            app.primaryAbi = installer;
            // Same ABI, native library and odex preparation as installExisting.
            if (Build.VERSION.SDK_INT >= 21) {
                app.debuggable = is64BitPreferred(packageInfo);
                app.installed = app.debuggable && !ProxyConfig.native64BitHelper;
                if (app.debuggable) {
                    extractNativeLibs(packageInfo, Build.SUPPORTED_32_BIT_ABIS, Build.SUPPORTED_32_BIT_ABIS[0]);
                }
                app.system = prepareOdex(packageInfo);
                if (app.system && !ProxyConfig.native64BitHelper) {
                    createDexOverride(packageInfo);
                }
            }
            localMirror.put(app.packageName, app);
            // Libraries are linked while still holding the lock so the record and its symlinks
            // appear together.
            linkLibraries(userId, app);
        }
        notifyChanged();
        // system and sync only decide whether and how updatePackageList runs; enabled decides
        // whether action 0 is posted.
        if (system) {
            this.serviceCallback.updatePackageList(userId, sync);
        }
        if (enabled) {
            postPackageAction(userId, packageInfo.packageName, 0);
        }
        return 0;
    }

    /**
     * Records a registry-installed package for a user: -1 for an unknown user, -2 when the user
     * has it and flag is false. With flag true the existing record is reused, so hidden,
     * componentStates and the other untouched fields keep their values; installPackage clears
     * hidden afterwards.
     */
    private int registerPackage(int userId, String packageName, boolean enabled, String installerPackageName, boolean flag, boolean enforceHistory, boolean notify, boolean system, boolean sync) {
        synchronized (this.userPackages) {
            Map<String, DAPackage> localMirror = this.userPackages.get(userId);
            if (localMirror == null) {
                return -1;
            }
            DAPackage app = localMirror.get(packageName);
            if (app != null) {
                if (!flag) {
                    return -2;
                }
            } else {
                app = new DAPackage();
            }
            // debuggable comes from the registry's 64-bit library result; installed and stopped
            // are always set here.
            app.debuggable = enabled;
            app.installed = true;
            app.packageName = packageName;
            app.lastModified = System.currentTimeMillis();
            app.stopped = true;
            app.primaryAbi = installerPackageName;
            localMirror.put(app.packageName, app);
            linkLibraries(userId, app);
        }
        notifyChanged();
        if (system) {
            this.serviceCallback.updatePackageList(userId, sync);
        }
        // enforceHistory decides whether event 0 is posted and notify is passed along as its flag;
        // notify also adds a dex override for the base APK.
        if (enforceHistory) {
            postPackageEvent(userId, packageName, 0, notify);
        }
        if (notify) {
            addDexOverride(packageName);
        }
        return 0;
    }

    /**
     * Like registerPackage but always overwrites, marks the record hidden and skips linkLibraries;
     * event 0 with notify true and a dex override always follow. -1 for an unknown user is the
     * only failure.
     */
    private int markPackageInstalled(int userId, String packageName, String installerName) {
        synchronized (this.userPackages) {
            Map<String, DAPackage> localMirror = this.userPackages.get(userId);
            if (localMirror == null) {
                return -1;
            }
            DAPackage app = localMirror.get(packageName);
            if (app == null) {
                app = new DAPackage();
            }
            app.packageName = packageName;
            app.lastModified = System.currentTimeMillis();
            app.stopped = true;
            app.hidden = true;
            app.primaryAbi = installerName;
            localMirror.put(app.packageName, app);
        }
        notifyChanged();
        postPackageEvent(userId, packageName, 0, true);
        addDexOverride(packageName);
        return 0;
    }

    @Override
    public final int uninstallPackage(int userId, String packageName) {
        boolean shouldUninstall = false;
        this.serviceCallback.getAppUid(userId, packageName);
        DAPackage app;
        synchronized (this.userPackages) {
            Map<String, DAPackage> localMirror = this.userPackages.get(userId);
            if (localMirror == null) {
                return -1;
            }
            app = localMirror.remove(packageName);
            if (app == null) {
                return -3;
            }
            removePackageData(userId, packageName, null, 1, false);
            // A registry package leaves the registry, and the package's native libraries (shared
            // by all users) go, only when no other user still holds it; this user's entry is
            // already gone at this point.
            boolean found = false;
            int i = 0;
            while (i < this.userPackages.size()) {
                if (this.userPackages.valueAt(i).containsKey(packageName)) {
                    found = true;
                    break;
                }
                i++;
            }
            if (!found) {
                IOUtils.nativeRmDir(DAClientManager.getPackageLibDir(packageName));
                shouldUninstall = app.stopped;
            }
        }
        // The registry entry goes only when no other user has the name and the removed record was
        // stopped.
        if (shouldUninstall) {
            this.packageStore.uninstallPackage(packageName);
        }
        this.userStore.unmarkAppLaunched(userId, packageName);
        this.serviceCallback.updatePackageList(userId, false);
        // Stopped (registry) records post event 1, flagged with whether the registry entry went;
        // other records post action 1.
        if (app.stopped) {
            postPackageEvent(userId, packageName, 1, shouldUninstall);
        } else {
            postPackageAction(userId, packageName, 1);
        }
        notifyChanged();
        sendPackageUpdate(packageName);
        scheduleWrite();
        return 0;
    }

    @Override
    public final DADexOverride[] getDexOverrides() {
        return this.dexOverrides.values().toArray(new DADexOverride[0]);
    }

    @Override
    public final PackageInfo getPackageInfo(int userId, String pkg, String packageName, int flags) {
        PackageInfo packageInfo = null;
        if (!isPackageInstalled(userId, packageName) || isHidden(userId, pkg, packageName)) {
            return packageInfo;
        }
        packageInfo = this.packageStore.getPackageInfo(packageName, flags);
        if (userId < 0) {
            for (PackageInfo packageInfo2 : new PackageInfo[]{packageInfo}) {
                if (packageInfo2 != null) {
                    DAPackage app = new DAPackage();
                    app.stopped = true;
                    app.packageName = packageInfo2.packageName;
                    DAClientManager.preparePackageInfo(ClientProcess.getUserId(), packageInfo2, app);
                }
            }
        }
        return packageInfo;
    }

    public final boolean isPackageInstalled(int userId, String packageName) {
        // Negative user ids ask the registry; otherwise only records with stopped set count, so
        // host apps added by installApp answer false here and are not served by the info getters
        // that use this check.
        boolean z = false;
        if (userId < 0) {
            return this.packageStore.isInstalled(packageName);
        }
        synchronized (this.userPackages) {
            Map<String, DAPackage> localMirror = this.userPackages.get(userId);
            if (localMirror != null) {
                DAPackage app = localMirror.get(packageName);
                if (app != null) {
                    z = app.stopped;
                }
            }
        }
        return z;
    }

    @Override
    public final ApplicationInfo getApplicationInfo(int userId, String pkg, String packageName, int flags) {
        ApplicationInfo applicationInfo = null;
        if (!isPackageInstalled(userId, packageName) || isHidden(userId, pkg, packageName)) {
            return applicationInfo;
        }
        applicationInfo = this.packageStore.getApplicationInfo(packageName, flags);
        if (userId < 0) {
            for (ApplicationInfo applicationInfo2 : new ApplicationInfo[]{applicationInfo}) {
                if (applicationInfo2 != null) {
                    DAPackage app = new DAPackage();
                    app.stopped = true;
                    app.packageName = applicationInfo2.packageName;
                    app.installed = true;
                    DAClientManager.prepareApplicationInfo(ClientProcess.getUserId(), applicationInfo2, app);
                }
            }
        }
        return applicationInfo;
    }

    @Override
    public final ActivityInfo getActivityInfo(int userId, String pkg, ComponentName component, int flags) {
        ActivityInfo activityInfo = null;
        if (!isPackageInstalled(userId, component.getPackageName()) || isHidden(userId, pkg, component.getPackageName())) {
            return activityInfo;
        }
        activityInfo = this.packageStore.getActivityInfo(component, flags);
        if (userId < 0) {
            registerComponents(activityInfo);
            return activityInfo;
        } else if (activityInfo == null || isComponentEnabled(userId, component, (flags & 512) != 0)) {
            return activityInfo;
        } else {
            return null;
        }
    }

    @Override
    public final ActivityInfo getReceiverInfo(int userId, String pkg, ComponentName component, int flags) {
        ActivityInfo activityInfo = null;
        if (!isPackageInstalled(userId, component.getPackageName()) || isHidden(userId, pkg, component.getPackageName())) {
            return activityInfo;
        }
        activityInfo = this.packageStore.getReceiverInfo(component, flags);
        if (userId < 0) {
            registerComponents(activityInfo);
            return activityInfo;
        } else if (activityInfo == null || isComponentEnabled(userId, component, (flags & 512) != 0)) {
            return activityInfo;
        } else {
            return null;
        }
    }

    @Override
    public final ServiceInfo getServiceInfo(int userId, String pkg, ComponentName component, int flags) {
        ServiceInfo serviceInfo = null;
        if (!isPackageInstalled(userId, component.getPackageName()) || isHidden(userId, pkg, component.getPackageName())) {
            return serviceInfo;
        }
        serviceInfo = this.packageStore.getServiceInfo(component, flags);
        if (userId < 0) {
            registerComponents(serviceInfo);
            return serviceInfo;
        } else if (serviceInfo == null || isComponentEnabled(userId, component, (flags & 512) != 0)) {
            return serviceInfo;
        } else {
            return null;
        }
    }

    @Override
    public final ProviderInfo resolveContentProvider(int userId, String pkg, ComponentName component, int flags) {
        ProviderInfo providerInfo = null;
        if (!isPackageInstalled(userId, component.getPackageName()) || isHidden(userId, pkg, component.getPackageName())) {
            return providerInfo;
        }
        providerInfo = this.packageStore.getProviderInfo(component, flags);
        if (userId < 0) {
            registerComponents(providerInfo);
            return providerInfo;
        } else if (providerInfo == null || isComponentEnabled(userId, component, (flags & 512) != 0)) {
            return providerInfo;
        } else {
            return null;
        }
    }

    @Override
    public final List<ResolveInfo> queryIntentActivities(int userId, String pkg, Intent intent, String resolvedType, int flags) {
        Set<String> packageNames = getVisiblePackages(userId, pkg);
        List<ResolveInfo> result = this.packageStore.queryActivities(intent, flags, packageNames);
        if (userId < 0) {
            registerResolveInfos(result);
        } else {
            boolean ignoreState = (flags & 512) != 0;
            Iterator<ResolveInfo> iterator = result.iterator();
            while (iterator.hasNext()) {
                ResolveInfo activity = iterator.next();
                if (!isComponentEnabled(userId, new ComponentName(activity.activityInfo.packageName, activity.activityInfo.name), ignoreState)) {
                    iterator.remove();
                }
            }
        }
        return result;
    }

    @Override
    public final List<ResolveInfo> queryBroadcastReceivers(int userId, String pkg, Intent intent, String resolvedType, int flags) {
        Set<String> packageNames = getVisiblePackages(userId, pkg);
        List<ResolveInfo> result = this.packageStore.queryReceivers(intent, flags, packageNames);
        if (userId < 0) {
            registerResolveInfos(result);
        } else {
            boolean ignoreState = (flags & 512) != 0;
            Iterator<ResolveInfo> iterator = result.iterator();
            while (iterator.hasNext()) {
                ResolveInfo receiver = iterator.next();
                if (!isComponentEnabled(userId, new ComponentName(receiver.activityInfo.packageName, receiver.activityInfo.name), ignoreState)) {
                    iterator.remove();
                }
            }
        }
        return result;
    }

    @Override
    public final List<ResolveInfo> queryIntentServices(int userId, String packageName, Intent intent, String data, int flags) {
        Set<String> packageNames = getVisiblePackages(userId, packageName);
        List<ResolveInfo> result = this.packageStore.queryServices(intent, flags, packageNames);
        if (userId < 0) {
            registerResolveInfos(result);
        } else {
            boolean ignoreState = (flags & 512) != 0;
            Iterator<ResolveInfo> iterator = result.iterator();
            while (iterator.hasNext()) {
                ResolveInfo service = iterator.next();
                if (!isComponentEnabled(userId, new ComponentName(service.serviceInfo.packageName, service.serviceInfo.name), ignoreState)) {
                    iterator.remove();
                }
            }
        }
        return result;
    }

    @Override
    @TargetApi(19)
    public final List<ResolveInfo> queryIntentContentProviders(int userId, String packageName, Intent providerIntent, String metaString, int flags) {
        Set<String> packageNames = getVisiblePackages(userId, packageName);
        List<ResolveInfo> result = this.packageStore.queryProviders(providerIntent, flags, packageNames);
        if (userId < 0) {
            registerResolveInfos(result);
        } else {
            boolean ignoreState = (flags & 512) != 0;
            Iterator<ResolveInfo> iterator = result.iterator();
            while (iterator.hasNext()) {
                ResolveInfo provider = iterator.next();
                if (!isComponentEnabled(userId, new ComponentName(provider.providerInfo.packageName, provider.providerInfo.name), ignoreState)) {
                    iterator.remove();
                }
            }
        }
        return result;
    }

    @Override
    public final List<PackageInfo> getInstalledPackages(int userId, String pkg, int flags) {
        Set<String> packageNames = getVisiblePackages(userId, pkg);
        List<PackageInfo> result = this.packageStore.getInstalledPackages(flags, packageNames);
        if (userId < 0) {
            for (PackageInfo packageInfo : result) {
                if (packageInfo != null) {
                    DAPackage app = new DAPackage();
                    app.stopped = true;
                    app.packageName = packageInfo.packageName;
                    DAClientManager.preparePackageInfo(ClientProcess.getUserId(), packageInfo, app);
                }
            }
        }
        return result;
    }

    @Override
    public final List<ApplicationInfo> getInstalledApplications(int userId, String pkg, int flags) {
        Set<String> packageNames = getVisiblePackages(userId, pkg);
        List<ApplicationInfo> result = this.packageStore.getInstalledApplications(flags, packageNames);
        if (userId < 0) {
            for (ApplicationInfo applicationInfo : result) {
                if (applicationInfo != null) {
                    DAPackage app = new DAPackage();
                    app.stopped = true;
                    app.packageName = applicationInfo.packageName;
                    app.installed = true;
                    DAClientManager.prepareApplicationInfo(ClientProcess.getUserId(), applicationInfo, app);
                }
            }
        }
        return result;
    }

    @Override
    public final ProviderInfo getProviderInfo(int userId, String pkg, String authorityOrUrl, int flags) {
        Set<String> packageNames = getVisiblePackages(userId, pkg);
        ProviderInfo result = this.packageStore.resolveContentProvider(authorityOrUrl, flags, packageNames);
        if (userId < 0) {
            registerComponents(result);
        } else if (result != null && !isComponentEnabled(userId, new ComponentName(result.packageName, result.name), (flags & 512) != 0)) {
            result = null;
        }
        return result;
    }

    @Override
    public final List<ProviderInfo> queryContentProviders(int userId, String pkg, String processName, int flags) {
        Set<String> packageNames = getVisiblePackages(userId, pkg);
        List<ProviderInfo> result = this.packageStore.queryContentProviders(processName, flags, packageNames);
        if (userId < 0) {
            for (ProviderInfo providerInfo : result) {
                if (providerInfo != null) {
                    registerComponents(providerInfo);
                }
            }
        } else {
            boolean ignoreState = (flags & 512) != 0;
            Iterator<ProviderInfo> iterator = result.iterator();
            while (iterator.hasNext()) {
                ProviderInfo provider = iterator.next();
                if (!isComponentEnabled(userId, new ComponentName(provider.packageName, provider.name), ignoreState)) {
                    iterator.remove();
                }
            }
        }
        return result;
    }

    @Override
    public final void installPackage(PackageInstallInfo packageInstallInfo) {
        postInstallRequest(packageInstallInfo);
        PackageInstallInfo.wrapObserver(packageInstallInfo, this);
        postInstallDone(packageInstallInfo);
    }

    /**
     * Reads the installer name kept in primaryAbi; missing records and empty names give "android".
     */
    public final String getInstallerPackage(int userId, String pkg) {
        String installerPackage = null;
        synchronized (this.userPackages) {
            Map<String, DAPackage> localMirror = this.userPackages.get(userId);
            if (localMirror != null) {
                DAPackage app = localMirror.get(pkg);
                if (app != null) {
                    installerPackage = app.primaryAbi;
                }
            }
        }
        return TextUtils.isEmpty(installerPackage) ? "android" : installerPackage;
    }

    /**
     * Central visibility rule. Negative users see every registry name; an unknown user gives null.
     * Otherwise only stopped records count, and hidden ones need packageStore.isAllowed(name, sub)
     * or, with null sub, a binder caller in this process. Example: a hidden record is left out for
     * an outside caller passing null.
     */
    public final Set<String> getVisiblePackages(int userId, String sub) {
        Set<String> packageNames = null;
        if (userId >= 0) {
            synchronized (this.userPackages) {
                Map<String, DAPackage> localMirror = this.userPackages.get(userId);
                if (localMirror != null) {
                    packageNames = new HashSet<>();
                    for (String next : localMirror.keySet()) {
                        DAPackage app = localMirror.get(next);
                        if (app.stopped) {
                            if (app.hidden) {
                                if (sub != null) {
                                    if (this.packageStore.isAllowed(next, sub)) {
                                        packageNames.add(next);
                                    }
                                } else if (Binder.getCallingPid() == android.os.Process.myPid()) {
                                    packageNames.add(next);
                                }
                            } else {
                                packageNames.add(next);
                            }
                        }
                    }
                }
            }
        } else {
            packageNames = this.packageStore.getInstalledPackageNames();
        }
        return packageNames;
    }

    /**
     * Unknown user → true; known user without the package → false; flags bit 512 (ignoreState) →
     * true. Otherwise an explicit componentStates entry decides, and without one a class listed in
     * sharedLibraries (the parser's disabled names, copied in loadPackages) is disabled.
     */
    private boolean isComponentEnabled(int userId, ComponentName component, boolean ignoreState) {
        synchronized (this.userPackages) {
            Map<String, DAPackage> localMirror = this.userPackages.get(userId);
            if (localMirror != null) {
                DAPackage app = localMirror.get(component.getPackageName());
                if (app == null) {
                    return false;
                }
                if (!ignoreState) {
                    Boolean enabled = app.componentStates.get(component.getClassName());
                    if (enabled != null) {
                        return enabled.booleanValue();
                    } else if (app.sharedLibraries.contains(component.getClassName())) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /**
     * Adjusts the component for the calling process's user with a throwaway stopped record; null
     * entries are skipped.
     */
    private static void registerComponents(ComponentInfo... components) {
        // Only the first component is handled.
        for (int i = 0; i <= 0; i++) {
            ComponentInfo component = components[i];
            if (component != null) {
                DAPackage app = new DAPackage();
                app.stopped = true;
                app.packageName = component.packageName;
                DAClientManager.prepareComponent(ClientProcess.getUserId(), app, component);
            }
        }
    }

    /**
     * Uses one throwaway record per entry whose name is overwritten for each non-null component;
     * providerInfo is read only from API 19 where ResolveInfo has it.
     */
    private static void registerResolveInfos(List<ResolveInfo> resolveInfos) {
        if (resolveInfos != null) {
            for (ResolveInfo info : resolveInfos) {
                if (info != null) {
                    DAPackage app = new DAPackage();
                    app.stopped = true;
                    if (info.activityInfo != null) {
                        app.packageName = info.activityInfo.packageName;
                        DAClientManager.prepareComponent(ClientProcess.getUserId(), app, info.activityInfo);
                    }
                    if (info.serviceInfo != null) {
                        app.packageName = info.serviceInfo.packageName;
                        DAClientManager.prepareComponent(ClientProcess.getUserId(), app, info.serviceInfo);
                    }
                    if (Build.VERSION.SDK_INT >= 19 && info.providerInfo != null) {
                        app.packageName = info.providerInfo.packageName;
                        DAClientManager.prepareComponent(ClientProcess.getUserId(), app, info.providerInfo);
                    }
                }
            }
        }
    }

    /**
     * Debounce: any pending message 1 is dropped and a new one queued, so it fires five seconds
     * after the last call. Example: calls at 0 s and 3 s give one message at 8 s.
     */
    private void scheduleWrite() {
        this.handler.removeMessages(1);
        this.handler.sendEmptyMessageDelayed(1, 5000);
    }

    /**
     * Runs on the constructor thread without the lock, before registerServices. Creates the
     * library root and the per-ABI directories: the first 32-bit ABI on API 21+, Build.CPU_ABI
     * before, plus the first 64-bit ABI when the device lists one.
     */
    private void prepareDirectories() {
        IOUtils.nativeChmod(DAClientManager.getVirtualRootDir().getAbsolutePath(), 505);
        String libRootDir = DAClientManager.getLibRootDir();
        new File(libRootDir).mkdirs();
        IOUtils.nativeChmod(libRootDir, 509);
        libRootDir = DAClientManager.getLibDirForAbi(Build.VERSION.SDK_INT >= 21 ? Build.SUPPORTED_32_BIT_ABIS[0] : Build.CPU_ABI);
        new File(libRootDir).mkdirs();
        IOUtils.nativeChmod(libRootDir, 509);
        if (Build.VERSION.SDK_INT >= 21 && Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0) {
            libRootDir = DAClientManager.getLibDirForAbi(Build.SUPPORTED_64_BIT_ABIS[0]);
            new File(libRootDir).mkdirs();
            IOUtils.nativeChmod(libRootDir, 509);
        }
        // Every saved record gets its library symlinks rebuilt at startup.
        for (int userIdx = 0; userIdx < this.userPackages.size(); userIdx++) {
            int userId = this.userPackages.keyAt(userIdx);
            for (DAPackage packageInfo : this.userPackages.valueAt(userIdx).values()) {
                linkLibraries(userId, packageInfo);
            }
        }
    }

    /**
     * Points the virtual library path and packageDir/lib at one target. Without installed the
     * target is the host app's /data/data/<pkg>/lib; with installed it is the extracted native dir
     * for the first 32-bit ABI, or for the first 64-bit ABI when native64BitHelper is on and
     * debuggable is set, or for Build.CPU_ABI before API 21. Missing directories are created
     * first.
     */
    private static void linkLibraries(int userId, DAPackage packageInfo) {
        String packageDir = DAClientManager.getPackageDirForUser(userId, packageInfo.packageName, false);
        String linkPath = packageDir + "/lib";
        String virtualLibPath = DAClientManager.getPackageLibPath(packageInfo.packageName, false);
        String targetPath = packageInfo.installed ? Build.VERSION.SDK_INT >= 21 ? (!ProxyConfig.native64BitHelper || !packageInfo.debuggable) ? DAClientManager.getNativeLibPath(packageInfo.packageName, Build.SUPPORTED_32_BIT_ABIS[0], false) : DAClientManager.getNativeLibPath(packageInfo.packageName, Build.SUPPORTED_64_BIT_ABIS[0], false) : DAClientManager.getNativeLibPath(packageInfo.packageName, Build.CPU_ABI, false) : String.format("/data/data/%s/lib", packageInfo.packageName);
        File pathFile = new File(packageDir);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        pathFile = new File(virtualLibPath);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        pathFile = new File(targetPath);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        IOUtils.nativeSymbolicLink(virtualLibPath, targetPath);
        IOUtils.nativeSymbolicLink(linkPath, targetPath);
        // Only extracted library directories get their permissions widened.
        if (packageInfo.installed && Build.VERSION.SDK_INT >= 21) {
            chmodRecursive(pathFile);
        }
        // For one hard-coded package name a third link, the data directory plus "native", points
        // at the same target.
        if ("com.UCMobile.intl".equals(packageInfo.packageName)) {
            IOUtils.nativeSymbolicLink(DAClientManager.getPackageDataDir(userId, packageInfo.packageName) + "native", targetPath);
        }
    }

    @TargetApi(21)
    private static void chmodRecursive(File file) {
        try {
            Os.chmod(file.getAbsolutePath(), 493);
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    Os.chmod(child.getAbsolutePath(), 493);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each user, the data directories chosen by the filter built from that user's table are
     * moved to trash with flags 2, which neither deletes them now nor recreates them. A background
     * thread is started afterwards.
     */
    private void cleanOrphanPackages() {
        int i = 0;
        while (i < this.userPackages.size()) {
            int userId = this.userPackages.keyAt(i);
            Map<String, DAPackage> localMirror = this.userPackages.valueAt(i);
            File[] userDataDirs = new File(DAClientManager.getUserDir(userId)).listFiles(new PackageService$8(localMirror));
            if (userDataDirs != null) {
                for (File userDataDir : userDataDirs) {
                    removePackageData(userId, userDataDir.getName(), null, 2, false);
                }
            }
            i++;
        }
        new PackageService$9().start();
    }

    @Override
    public final int freezePackage(int userId, String packageName) {
        synchronized (this.userPackages) {
            Map<String, DAPackage> localMirror = this.userPackages.get(userId);
            if (localMirror == null) {
                return -1;
            } else if (localMirror.get(packageName) == null) {
                return -3;
            }
        }
        this.serviceCallback.getAppUid(userId, packageName);
        removePackageData(userId, packageName, null, 0, true);
        return 0;
    }

    @Override
    public final int getPackageUserState(int userId, String packageName) {
        synchronized (this.userPackages) {
            Map<String, DAPackage> localMirror = this.userPackages.get(userId);
            if (localMirror == null) {
                return -1;
            } else if (localMirror.get(packageName) == null) {
                return -3;
            }
        }
        this.serviceCallback.getAppUid(userId, packageName);
        removePackageData(userId, packageName, "cache", 0, false);
        return 0;
    }

    @Override
    public final int createUser() {
        int newUserId = 0;
        DAUser newUser;
        synchronized (this.userPackages) {
            while (this.userPackages.indexOfKey(newUserId) >= 0) {
                newUserId++;
            }
            Map<String, DAPackage> localMirror = new HashMap<>();
            this.userPackages.put(newUserId, localMirror);
            newUser = new DAUser();
            newUser.userId = newUserId;
            fillUserData(newUser);
            this.users.put(newUserId, newUser);
        }
        installSystemPackages(newUser.userId, true);
        notifyChanged();
        notifyUserListeners(newUserId, true);
        return newUserId;
    }

    @Override
    public final int removeUser(int userId) {
        synchronized (this.userPackages) {
            if (this.userPackages.get(userId) == null) {
                return -1;
            }
            this.userPackages.remove(userId);
            this.users.remove(userId);
        }
        notifyChanged();
        this.serviceCallback.updateUserPackages(userId);
        notifyUserListeners(userId, false);
        return 0;
    }

    @Override
    public final int[] getUserIds() {
        int[] ids;
        synchronized (this.userPackages) {
            int i;
            ids = new int[this.users.size()];
            for (i = 0; i < this.users.size(); i++) {
                ids[i] = this.users.keyAt(i);
            }
        }
        return ids;
    }

    @Override
    public final List<DAReceiverInfoCache> getReceiverCaches(int userId, String packageName) {
        synchronized (this.userPackages) {
            Map<String, DAPackage> localMirror = this.userPackages.get(userId);
            if (localMirror == null || localMirror.get(packageName) == null) {
                return null;
            }
        }
        DAPackageParserCache packageParserCache = this.packageParser.getCaches(null, null, null).get(packageName);
        List<DAReceiverInfoCache> result = null;
        if (packageParserCache != null) {
            Set<String> disabledReceivers = packageParserCache.disabledNames;
            List<DAReceiverInfoCache> resultReference = new ArrayList<>(packageParserCache.receivers);
            Iterator<DAReceiverInfoCache> i = resultReference.iterator();
            while (i.hasNext()) {
                DAReceiverInfoCache receiverInfo = i.next();
                if (receiverInfo.componentName != null) {
                    if (disabledReceivers.contains(receiverInfo.componentName.getClassName())) {
                        i.remove();
                    }
                } else {
                    i.remove();
                }
            }
            result = resultReference;
        }
        return result;
    }

    @Override
    public final int checkPermissionStatus(int userId, String permission, String pkg) {
        int i = 0;
        if (Build.VERSION.SDK_INT >= 23 || isPackageInstalled(userId, pkg)) {
            if (pkg == null || !this.packageParser.hasRequestedPermission(userId, permission, pkg) && !(TextUtils.equals("android.permission.ACCESS_COARSE_LOCATION", permission) && this.packageParser.hasRequestedPermission(userId, "android.permission.ACCESS_FINE_LOCATION", pkg))) {
                i = -1;
            }
        } else {
            i = checkHostPermission(permission, pkg);
        }
        return i;
    }

    @Override
    public final void getPackageSizeInfo(int userId, String packageName, IPackageStatsObserver observer) {
        if (observer != null) {
            this.workerHandler.obtainMessage(5, new PackageStatsCollector(this, userId, packageName, observer)).sendToTarget();
        }
    }

    public final int checkHostPermission(String permission, String pkg) {
        return this.packageInfoProvider.checkPermission(permission, pkg);
    }

    /**
     * Cached sharedUserId, or null when there is no cache or no shared id.
     */
    public final String getPackageIdentity(String packageName) {
        DAPackageParserCache cache = this.packageParser.getCaches(null, null, null).get(packageName);
        return cache == null ? null : cache.sharedUserId;
    }

    /**
     * Gathers the five identifier fields of every existing user into the sets of a fresh
     * UserIdentifiers, so assignUniqueIdentifiers can avoid them for the new user.
     */
    private void fillUserData(DAUser user) {
        UserIdentifiers userDataManager = new UserIdentifiers(this.context);
        int size = this.users.size();
        for (int i = 0; i < size; i++) {
            DAUser userData = this.users.valueAt(i);
            if (userData != null) {
                if (userData.primaryKey != null) {
                    userDataManager.nameSet.add(userData.primaryKey);
                }
                if (userData.secondaryKey != null) {
                    userDataManager.tokenSet.add(userData.secondaryKey);
                }
                if (userData.tertiaryKey != null) {
                    userDataManager.keySet.add(userData.tertiaryKey);
                }
                if (userData.quaternaryKey != null) {
                    userDataManager.idSet.add(userData.quaternaryKey);
                }
                if (userData.extraKey != null) {
                    userDataManager.aliasSet.add(userData.extraKey);
                }
            }
        }
        DAUser.assignUniqueIdentifiers(user, userDataManager);
    }

    public final void addVisibleAction(String action) {
        this.visibleActions.add(action);
    }

    /**
     * Moves the package's data and external directories, or the named sub-path of each, into the
     * trash directories under one unique name. flags 0 deletes at once, 1 deletes on a new thread,
     * 2 leaves the trash in place and disables recreation; other values just leave it. With
     * unchanged, empty directories are recreated and libraries relinked if the record still
     * exists; otherwise native64BitHelper triggers PackageOpsProvider.clearData.
     */
    private void removePackageData(int userId, String packageName, String pathInPackage, int flags, boolean unchanged) {
        String dataPath;
        String externalPath;
        if (TextUtils.isEmpty(pathInPackage)) {
            dataPath = DAClientManager.getPackageDataDir(userId, packageName);
            externalPath = DAClientManager.getExternalPackageDir(userId, packageName);
        } else {
            dataPath = new File(DAClientManager.getPackageDataDir(userId, packageName), pathInPackage).getAbsolutePath();
            externalPath = new File(DAClientManager.getExternalPackageDir(userId, packageName), pathInPackage).getAbsolutePath();
        }
        String trashDir = DAClientManager.getTempDir();
        String externalTrashDir = DAClientManager.getExternalTempDir();
        File trashFile = new File(trashDir);
        if (!trashFile.exists()) {
            trashFile.mkdirs();
        }
        trashFile = new File(externalTrashDir);
        if (!trashFile.exists()) {
            trashFile.mkdirs();
        }
        String suffix;
        if (pathInPackage == null) {
            pathInPackage = "";
        }
        // Pick a name that is free in both trash directories.
        String candidate;
        // Name parts: package name, hash of the sub-path, current milliseconds, "rb" and a random
        // number below 1000; retried until free in both trash directories.
        do {
            candidate = String.format("%s_%d_%d_%s_%d", packageName, Integer.valueOf(pathInPackage.hashCode()), Long.valueOf(System.currentTimeMillis()), "rb", Integer.valueOf(new Random().nextInt(1000)));
        } while (new File(trashDir, candidate).exists() || new File(externalTrashDir, candidate).exists());
        suffix = candidate;
        if (suffix != null) {
            File trash = new File(trashDir, suffix);
            File trashExternal = new File(externalTrashDir, suffix);
            // renameTo results are not checked; a missing source leaves that trash name unused and
            // its delete step has nothing to remove.
            new File(dataPath).renameTo(trash);
            new File(externalPath).renameTo(trashExternal);
            switch (flags) {
                case 0:
                    IOUtils.nativeRmDir(trash.getAbsolutePath());
                    IOUtils.nativeRmDir(trashExternal.getAbsolutePath());
                    break;
                case 1:
                    new PackageService$1(trash, trashExternal).start();
                    break;
                case 2:
                    unchanged = false;
                    break;
                default:
                    break;
            }
            if (unchanged) {
                synchronized (this.userPackages) {
                    Map<String, DAPackage> localMirror = this.userPackages.get(userId);
                    if (localMirror != null) {
                        DAPackage packageInfo = localMirror.get(packageName);
                        if (packageInfo != null) {
                            new File(dataPath).mkdir();
                            new File(externalPath).mkdir();
                            linkLibraries(userId, packageInfo);
                        }
                    }
                }
            } else if (ProxyConfig.native64BitHelper) {
                PackageOpsProvider.clearData(this.context, userId, packageName, flags == 1);
            }
        }
    }

    /**
     * Format: int 10, user count, then per user its DAUser parcel, package count and each package.
     * The whole user set is marshalled under the lock so the snapshot matches; the file is written
     * in "rws" mode, which writes content and metadata synchronously.
     */
    final void writePackageList() {
        byte[] blob;
        Parcel parcel = Parcel.obtain();
        try {
            Map<String, DAPackage> localMirror;
            parcel.writeInt(10);
            synchronized (this.userPackages) {
                parcel.writeInt(this.users.size());
                for (int i = 0; i < this.users.size(); i++) {
                    int userId = this.users.keyAt(i);
                    DAUser userData = this.users.valueAt(i);
                    localMirror = this.userPackages.get(userId);
                    userData.writeToParcel(parcel, 0);
                    parcel.writeInt(localMirror.size());
                    for (DAPackage packageInfo : localMirror.values()) {
                        DAPackage.writePackage(packageInfo, parcel);
                    }
                }
            }
            blob = parcel.marshall();
        } finally {
            // Recycled even when writing the parcel throws.
            parcel.recycle();
        }
        File pkgFile = DAClientManager.getVirtualFile("packages.ini");
        try {
            RandomAccessFile raf = new RandomAccessFile(pkgFile.getPath(), "rws");
            raf.write(blob);
            raf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears both tables first, so a missing file or short read returns -1 with no users. A
     * version above 10 returns before reading any user. Below 10 the list is rewritten in the
     * current format; version 1 also gets a UserIdentifiers for DAUser.fromParcel.
     */
    private int readPackageList(Map<String, DAPackageParserCache> packages) {
        this.users.clear();
        this.userPackages.clear();
        File pkgFile = DAClientManager.getVirtualFile("packages.ini");
        if (!pkgFile.exists()) {
            return -1;
        }
        int version = -1;
        Parcel parcel = Parcel.obtain();
        try {
            byte[] blob;
            FileInputStream inputStream = new FileInputStream(pkgFile);
            blob = new byte[((int) pkgFile.length())];
            int read = inputStream.read(blob);
            inputStream.close();
            if (read != blob.length) {
                parcel.recycle();
                return -1;
            }
            parcel.unmarshall(blob, 0, blob.length);
            parcel.setDataPosition(0);
            version = parcel.readInt();
            if (version > 10) {
                Object[] objArr = new Object[1];
                objArr[0] = version;
                parcel.recycle();
                return version;
            }
            boolean modified = version < 10;
            Set<String> cachedPackageNames = this.packageStore.getInstalledPackageNames();
            UserIdentifiers identifier = null;
            if (version == 1 && modified) {
                identifier = new UserIdentifiers(this.context);
            }
            int numUsers = parcel.readInt();
            for (int userIndex = 0; userIndex < numUsers; userIndex++) {
                DAUser userData = DAUser.fromParcel(parcel, version, identifier);
                int numPackages = parcel.readInt();
                Map<String, DAPackage> localMirror = new HashMap<>();
                for (int pkgIndex = 0; pkgIndex < numPackages; pkgIndex++) {
                    DAPackage packageInfo = DAPackage.readPackage(parcel, version);
                    // Stopped records survive only if the registry still has the name; other
                    // records only if a parser cache exists for them. Any dropped record forces a
                    // rewrite.
                    if (packageInfo.stopped) {
                        if (cachedPackageNames.contains(packageInfo.packageName)) {
                            localMirror.put(packageInfo.packageName, packageInfo);
                        } else {
                            modified = true;
                        }
                    } else if (packages.containsKey(packageInfo.packageName)) {
                        localMirror.put(packageInfo.packageName, packageInfo);
                    } else {
                        modified = true;
                    }
                }
                this.userPackages.put(userData.userId, localMirror);
                this.users.put(userData.userId, userData);
            }
            if (modified) {
                writePackageList();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            parcel.recycle();
            return version;
        }
        parcel.recycle();
        return version;
    }

    /**
     * enableCache only becomes the notify flag of the events removePackages posts; the revision is
     * bumped only if some user lost a package.
     */
    void refreshPackages(boolean enableCache) {
        Set<String> actualPackages = this.packageStore.getActivePackageNames();
        Object[] objArr = new Object[1];
        objArr[0] = actualPackages.size();
        boolean anyChanged = false | removePackages(actualPackages, enableCache);
        if (anyChanged) {
            notifyChanged();
        }
    }

    /**
     * Each name is removed from every user, uninstalled from the registry and reinstalled from the
     * host for the users that had it, then event 3 is posted to user -1. Example: name a in users
     * 0 and 2 → reinstalled for 0 and 2, then updateUserPackages for both. Returns true when any
     * user held one of the names.
     */
    private boolean removePackages(Set<String> packageNames, boolean notify) {
        boolean removed = false;
        if (packageNames.size() > 0) {
            Set<Integer> affectedUsers = new HashSet<>();
            Map<String, List<Integer>> removedFrom = new HashMap<>();
            synchronized (this.userPackages) {
                for (String packageName : packageNames) {
                    for (int i = 0; i < this.userPackages.size(); i++) {
                        int userId = this.userPackages.keyAt(i);
                        Map<String, DAPackage> localMirror = this.userPackages.valueAt(i);
                        if (localMirror != null && localMirror.remove(packageName) != null) {
                            List<Integer> userIds = removedFrom.get(packageName);
                            if (userIds == null) {
                                userIds = new ArrayList<>();
                                removedFrom.put(packageName, userIds);
                            }
                            userIds.add(Integer.valueOf(userId));
                            affectedUsers.add(userId);
                        }
                    }
                }
            }
            for (String packageName : removedFrom.keySet()) {
                Object[] objArr = new Object[1];
                objArr[0] = packageName;
                List<Integer> userIds = removedFrom.get(packageName);
                this.packageStore.uninstallPackage(packageName);
                for (Integer userId : userIds) {
                    // All flags off: no action posted and no updatePackageList; a name the host
                    // lacks returns -3 and stays removed.
                    installPackage(userId.intValue(), packageName, null, "", 0, false, false, false);
                }
                postPackageEvent(-1, packageName, 3, notify);
            }
            for (Integer userId : affectedUsers) {
                this.serviceCallback.updateUserPackages(userId.intValue());
            }
            removed = removedFrom.size() > 0;
        }
        return removed;
    }

    /**
     * The three collections are passed empty to getCaches and read afterwards as host apps by
     * name, changed names and known names.
     */
    private void loadPackages(boolean updateFlags) {
        boolean changed = true;
        Map<String, ApplicationInfo> hostPackages = new HashMap<>();
        Set<String> changedPackages = new HashSet<>();
        Set<String> knownPackages = new HashSet<>();
        Map<String, DAPackageParserCache> caches = this.packageParser.getCaches(hostPackages, changedPackages, knownPackages);
        int version = readPackageList(caches);
        // Copies each cache's disabled class names into sharedLibraries, which isComponentEnabled
        // treats as disabled by default; errors on one entry are printed and skipped.
        for (int userIndex = 0; userIndex < this.userPackages.size(); userIndex++) {
            for (Map.Entry<String, DAPackage> entry : this.userPackages.valueAt(userIndex).entrySet()) {
                try {
                    String packageName = entry.getKey();
                    DAPackage pkg = entry.getValue();
                    DAPackageParserCache cache = caches.get(packageName);
                    if (cache != null) {
                        pkg.sharedLibraries = cache.disabledNames;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Lists written by older versions: recheck every host package not known to the registry.
        if (version < 10) {
            this.packageStore.loadInstalledPackages();
            knownPackages.clear();
            knownPackages.addAll(this.packageStore.getInstalledPackageNames());
            changedPackages.clear();
            for (String packageName : hostPackages.keySet()) {
                if (!knownPackages.contains(packageName)) {
                    changedPackages.add(packageName);
                }
            }
        }
        // The non-short-circuit | makes prepareUserPackages run even when updateAbiFlags already
        // returned true.
        boolean modified = (Build.VERSION.SDK_INT >= 21 && updateAbiFlags(hostPackages, changedPackages)) | this.packageStore.prepareUserPackages(this.userPackages, hostPackages, knownPackages);
        // On API 21+ with updateFlags, installed is recomputed for host records with debuggable
        // set and the revision is bumped unconditionally; otherwise it is bumped only when
        // something was modified.
        if (Build.VERSION.SDK_INT >= 21 && updateFlags) {
            for (int userIndex = 0; userIndex < this.userPackages.size(); userIndex++) {
                for (DAPackage pkg : this.userPackages.valueAt(userIndex).values()) {
                    if (pkg.debuggable && !pkg.stopped) {
                        pkg.installed = !ProxyConfig.native64BitHelper;
                    }
                }
            }
        } else {
            changed = modified;
        }
        if (changed) {
            notifyChanged();
        }
        // Records with an odex prepared get a dex override built from the host app info.
        if (!ProxyConfig.native64BitHelper) {
            for (int userIndex = 0; userIndex < this.userPackages.size(); userIndex++) {
                for (DAPackage pkg : this.userPackages.valueAt(userIndex).values()) {
                    if (pkg.system) {
                        createDexOverride(hostPackages.get(pkg.packageName));
                    }
                }
            }
        }
    }

    /**
     * For each changed name the 64-bit check (with 32-bit library extraction) and prepareOdex run
     * once, at the first user holding a non-stopped record, and the results go to every such
     * record. Stopped records are skipped. Returns true once any record's debuggable or system
     * value differs from before; the flag never turns back to false.
     */
    @TargetApi(21)
    private boolean updateAbiFlags(Map<String, ApplicationInfo> allPackages, Set<String> packagesWithNativeLibs) {
        boolean modified = false;
        for (String packageName : packagesWithNativeLibs) {
            Boolean debuggable = null;
            Boolean system = null;
            for (int userIndex = 0; userIndex < this.userPackages.size(); userIndex++) {
                ApplicationInfo packageInfo = allPackages.get(packageName);
                DAPackage pkg = this.userPackages.valueAt(userIndex).get(packageName);
                if (!(pkg == null || pkg.stopped)) {
                    if (debuggable == null) {
                        debuggable = Boolean.valueOf(is64BitPreferred(packageInfo));
                        if (debuggable.booleanValue()) {
                            extractNativeLibs(packageInfo, Build.SUPPORTED_32_BIT_ABIS, Build.SUPPORTED_32_BIT_ABIS[0]);
                        }
                    }
                    if (system == null) {
                        system = Boolean.valueOf(prepareOdex(packageInfo));
                    }
                    boolean z = modified ? modified : pkg.debuggable != debuggable.booleanValue() || pkg.system != system.booleanValue();
                    modified = z;
                    pkg.debuggable = debuggable.booleanValue();
                    pkg.installed = pkg.debuggable && !ProxyConfig.native64BitHelper;
                    pkg.system = system.booleanValue();
                }
            }
        }
        return modified;
    }

    /**
     * Keyed by the host APK path; both replacement files live in the package's dex directory, the
     * zip and odex prepareOdex produced.
     */
    private void createDexOverride(ApplicationInfo packageInfo) {
        String dexPath = String.format("%s%s", DAClientManager.getDexDir(packageInfo.packageName), "oatdex.zip");
        String odexPath = String.format("%s%s", DAClientManager.getDexDir(packageInfo.packageName), "oatdex.odex");
        this.dexOverrides.put(packageInfo.publicSourceDir, new DADexOverride(packageInfo.publicSourceDir, dexPath, odexPath, null));
    }

    /**
     * Odex path is the APK path with ".apk" replaced by ".dex", for example base.apk → base.dex;
     * the fourth value is set only on API 21+ with native64BitHelper on.
     */
    private void addDexOverride(String packageName) {
        String apkPath = DAClientManager.getDefaultBaseApkPath(packageName);
        this.dexOverrides.put(apkPath, new DADexOverride(apkPath, apkPath, apkPath.replace(".apk", ".dex"), Build.VERSION.SDK_INT >= 21 && ProxyConfig.native64BitHelper ? DAClientManager.getApkPath(packageName).replace(".apk", ".dex") : null));
    }

    /**
     * Unlike scheduleWrite this does not push a pending message back: the first change of a burst
     * fixes the time. Example: changes at 0 s and 3 s give one message 0 at 5 s.
     */
    final void notifyChanged() {
        synchronized (this.userPackages) {
            this.revision++;
            if (!this.handler.hasMessages(0)) {
                this.handler.sendEmptyMessageDelayed(0, 5000);
            }
        }
    }

    /**
     * A null intent yields an immutable empty list. Otherwise host activities queried with flag
     * 512 are adjusted for the user and disabled ones are dropped.
     */
    private List<ResolveInfo> queryActivitiesEnabled(int userId, Intent intent) {
        List<ResolveInfo> resolveInfos;
        if (intent == null) {
            resolveInfos = Collections.emptyList();
        } else {
            resolveInfos = this.packageInfoProvider.queryIntentActivities(intent, 512);
            if (resolveInfos != null) {
                fixResolveInfos(userId, resolveInfos);
                Iterator<ResolveInfo> i = resolveInfos.iterator();
                while (i.hasNext()) {
                    if (!i.next().activityInfo.enabled) {
                        i.remove();
                    }
                }
            }
        }
        return resolveInfos;
    }

    public final boolean isInstalled(int userId, String packageName) {
        boolean z = false;
        synchronized (this.userPackages) {
            Map<String, DAPackage> packages = this.userPackages.get(userId);
            if (packages != null) {
                z = packages.containsKey(packageName);
            }
        }
        return z;
    }

    /**
     * First entry left after filtering, or null when none remain.
     */
    public final ResolveInfo resolveActivity(int userId, Intent intent) {
        ResolveInfo resolveInfo = null;
        List<ResolveInfo> results = queryActivitiesEnabled(userId, intent);
        if (results != null) {
            if (results.size() > 0) {
                resolveInfo = results.get(0);
            }
        }
        return resolveInfo;
    }

    /**
     * Host services for the user, adjusted and stripped of disabled ones; unlike the activity
     * query there is no null-intent shortcut.
     */
    private List<ResolveInfo> queryServicesEnabled(int userId, Intent intent) {
        List<ResolveInfo> resolveInfos = this.packageInfoProvider.queryServicesForUser(userId, intent);
        if (resolveInfos != null) {
            fixResolveInfos(userId, resolveInfos);
            Iterator<ResolveInfo> i = resolveInfos.iterator();
            while (i.hasNext()) {
                if (!i.next().serviceInfo.enabled) {
                    i.remove();
                }
            }
        }
        return resolveInfos;
    }

    /**
     * First remaining service, or null.
     */
    public final ResolveInfo resolveService(int userId, Intent intent) {
        ResolveInfo resolveInfo = null;
        List<ResolveInfo> results = queryServicesEnabled(userId, intent);
        if (results != null) {
            if (results.size() > 0) {
                resolveInfo = results.get(0);
            }
        }
        return resolveInfo;
    }

    /**
     * Bits: 1 for market packages, 4 for packages in googleServicePackages with 8 added when sub
     * is a keep-alive package, 8 for "com.phantom", 2 when the parsed sharedUserId is whitelisted.
     * Example: a googleServicePackages entry with a keep-alive sub gives 4 | 8 = 12. Bit 2 also
     * collects the user's packages sharing that sharedUserId.
     */
    public final DACapabilities getCapabilities(int userId, String pkg, String sub) {
        long flags = 0;
        String sharedUserId = null;
        Set<String> userPackageNames = null;
        Map<String, DAPackageParserCache> appCaches = this.packageParser.getCaches(null, null, null);
        DAPackageParserCache cachedApp = appCaches.get(pkg);
        if (PackageWhitelist.marketPackages.contains(pkg)) {
            flags = 1;
        }
        if (PackageWhitelist.googleServicePackages.contains(pkg)) {
            flags |= 4;
            if (BroadcastDispatcher.isKeepAlivePackage(sub)) {
                flags |= 8;
            }
        }
        if ("com.phantom".equals(pkg)) {
            flags |= 8;
        }
        if (!(cachedApp == null || cachedApp.sharedUserId == null || !PackageWhitelist.sharedUidPackages.contains(cachedApp.sharedUserId))) {
            flags |= 2;
            sharedUserId = cachedApp.sharedUserId;
            userPackageNames = new HashSet<>();
            synchronized (this.userPackages) {
                for (String name : this.userPackages.get(userId).keySet()) {
                    DAPackageParserCache cache = appCaches.get(name);
                    if (cache != null && sharedUserId.equals(cache.sharedUserId)) {
                        userPackageNames.add(name);
                    }
                }
            }
        }
        return new DACapabilities(flags, sharedUserId, userPackageNames);
    }

    public final boolean isPackageHidden(String packageName) {
        return this.packageStore.isPackageHidden(packageName);
    }

    /**
     * Message 1 on the worker thread carries the package name.
     */
    private void sendPackageUpdate(String packageName) {
        Message message = Message.obtain();
        message.what = 1;
        message.obj = packageName;
        this.workerHandler.sendMessage(message);
    }

    /**
     * Message 2 on the worker thread.
     */
    public final void postInstallRequest(PackageInstallInfo info) {
        Message.obtain(this.workerHandler, 2, info).sendToTarget();
    }

    /**
     * Message 3, queued after message 2 by installPackage.
     */
    public final void postInstallDone(PackageInstallInfo info) {
        Message.obtain(this.workerHandler, 3, info).sendToTarget();
    }

    /**
     * Message 4 on the worker thread.
     */
    public final void postInstallResult(PackageInstallInfo info) {
        Message.obtain(this.workerHandler, 4, info).sendToTarget();
    }

    /**
     * Adjusts each component with the user's record for its package, which may be null when the
     * user lacks that package; an unknown user leaves the list unchanged.
     */
    private void fixResolveInfos(int userId, List<ResolveInfo> resolveInfos) {
        synchronized (this.userPackages) {
            Map<String, DAPackage> localMirror = this.userPackages.get(userId);
            if (localMirror != null) {
                for (ResolveInfo info : resolveInfos) {
                    if (info.activityInfo != null) {
                        DAClientManager.prepareComponent(userId, localMirror.get(info.activityInfo.packageName), info.activityInfo);
                    }
                    if (Build.VERSION.SDK_INT >= 19 && info.providerInfo != null) {
                        DAClientManager.prepareComponent(userId, localMirror.get(info.providerInfo.packageName), info.providerInfo);
                    }
                    if (info.serviceInfo != null) {
                        DAClientManager.prepareComponent(userId, localMirror.get(info.serviceInfo.packageName), info.serviceInfo);
                    }
                }
            }
        }
    }

    /**
     * The first argument receives a user id, or -1 from registry-wide changes; status 0, 1, 2 and
     * 3 come from install, uninstall, pending install and removePackages.
     */
    private void postPackageEvent(int pid, String packageName, int status, boolean visible) {
        this.workerHandler.post(new PackageService$2(this, status, pid, packageName, visible));
    }

    /**
     * Posted for host-app records; action 0 follows installs and 1 follows uninstalls.
     */
    private void postPackageAction(int pid, String packageName, int action) {
        this.workerHandler.post(new PackageService$3(this, action, pid, packageName));
    }

    /**
     * Posts a runnable carrying the uid and package name to the worker thread.
     */
    public final void postDelayedAction(String packageName, int packageUid) {
        this.workerHandler.post(new PackageService$4(this, packageUid, packageName));
    }

    /**
     * Unknown users count as enabled; known users report their legacy field.
     */
    public final boolean isUserEnabled(int userId) {
        synchronized (this.userPackages) {
            DAUser user = this.users.get(userId);
            if (user == null) {
                return true;
            }
            return user.legacy;
        }
    }

    /**
     * Unknown ids are ignored, but the revision is bumped in every case.
     */
    public final void enableUser(int userId) {
        synchronized (this.userPackages) {
            DAUser user = this.users.get(userId);
            if (user != null) {
                user.legacy = true;
            }
        }
        notifyChanged();
    }

    /**
     * Reads the record's enabled field; missing users or packages give false.
     */
    public final boolean isPackageFlagged(int userId, String packageName) {
        synchronized (this.userPackages) {
            Map<String, DAPackage> localMirror = this.userPackages.get(userId);
            if (localMirror == null) {
                return false;
            }
            DAPackage app = localMirror.get(packageName);
            if (app != null) {
                return app.enabled;
            }
            return false;
        }
    }

    /**
     * Returns the previous value (false when the record is missing) and bumps the revision only
     * when the value actually changed.
     */
    public final boolean setPackageFlag(int userId, String packageName, boolean flag) {
        boolean z = false;
        boolean changed = false;
        synchronized (this.userPackages) {
            Map<String, DAPackage> localMirror = this.userPackages.get(userId);
            if (localMirror != null) {
                DAPackage app = localMirror.get(packageName);
                if (app != null) {
                    boolean oldValue = app.enabled;
                    app.enabled = flag;
                    changed = oldValue != flag;
                    z = oldValue;
                }
            }
        }
        if (changed) {
            notifyChanged();
        }
        return z;
    }

    @Override
    public final boolean isHostPackage(String packageName) {
        return this.packageStore.hasPackageSet(packageName);
    }

    /**
     * Live record from the table; changes made by the caller show in later queries and writes.
     */
    public final DAPackage getPackage(int userId, String packageName) {
        synchronized (this.userPackages) {
            Map<String, DAPackage> localMirror = this.userPackages.get(userId);
            DAPackage pkg = null;
            if (localMirror != null) {
                pkg = localMirror.get(packageName);
            }
            return pkg;
        }
    }

    /**
     * Only removal reaches the watchers; with creating true the loop runs without calling anyone.
     */
    private void notifyUserListeners(int userId, boolean creating) {
        synchronized (this.watchers) {
            int i = 0;
            while (i < this.watchers.size()) {
                ProgressCallback watcher = this.watchers.get(i);
                if (!creating) {
                    watcher.onProgress(userId);
                }
                i++;
            }
        }
    }

    /**
     * Rebuilds a 64-bit oat file for a system app whose APK has no classes.dex and no 32-bit odex.
     * Example on API 23 ARM: /system/app/X/X.apk without oat/arm/X.odex but with oat/arm64/X.odex
     * → dex extracted into the package's dex dir and dex2oat writes oatdex.odex. Returns true only
     * after that process finishes.
     */
    private static boolean prepareOdex(ApplicationInfo packageInfo) {
        // Only system apps with code that were not updated (FLAG_SYSTEM | FLAG_HAS_CODE, no FLAG_UPDATED_SYSTEM_APP).
        if (AbiInfo.isAvailable() && (packageInfo.flags & 133) == 5) {
            if (packageInfo.publicSourceDir != null) {
                String cpuAbi = AbiInfo.getCpuAbi();
                if (cpuAbi != null) {
                    boolean isX86 = cpuAbi.contains("x86");
                    boolean isArm = cpuAbi.contains("arm");
                    String abiPrefix = "";
                    if (Build.VERSION.SDK_INT >= 23) {
                        abiPrefix = "oat/";
                    }
                    // Only x86 and ARM ABIs are handled; x86 wins when the ABI string matches
                    // both.
                    if (isX86 || isArm) {
                        String abiDir = null;
                        if (isX86) {
                            abiDir = abiPrefix + "x86/";
                        } else if (isArm) {
                            abiDir = abiPrefix + "arm/";
                        }
                        File apk = new File(packageInfo.publicSourceDir);
                        String odexName = apk.getName().replace(".apk", ".odex");
                        File odexFile = new File(apk.getParent(), abiDir + odexName);
                        if (apk.exists()) {
                            // An existing 32-bit odex means nothing needs to be rebuilt.
                            if (odexFile.exists()) {
                                return false;
                            }
                            ZipFile apkFile = null;
                            Enumeration<? extends ZipEntry> it;
                            ZipEntry entry;
                            boolean deodex;
                            try {
                                apkFile = new ZipFile(packageInfo.publicSourceDir);
                                it = apkFile.entries();
                                deodex = false;
                                while (it.hasMoreElements()) {
                                    entry = it.nextElement();
                                    if (!entry.isDirectory() && "classes.dex".equals(entry.getName())) {
                                        deodex = true;
                                        break;
                                    }
                                }
                            } catch (IOException e3) {
                                e3.printStackTrace();
                                deodex = false;
                            } finally {
                                if (apkFile != null) {
                                    try {
                                        apkFile.close();
                                    } catch (IOException e4) {
                                        e4.printStackTrace();
                                    }
                                }
                            }
                            // APKs that carry classes.dex, or that cannot be read, stop here with
                            // false.
                            if (!deodex) {
                                if (isX86) {
                                    abiDir = abiPrefix + "x86_64/";
                                } else if (isArm) {
                                    abiDir = abiPrefix + "arm64/";
                                }
                                odexFile = new File(apk.getParent(), abiDir + odexName);
                                if (odexFile.exists()) {
                                    // Plain files left in the dex directory are deleted so
                                    // extraction starts from an empty set.
                                    File dexDir = new File(DAClientManager.getDexDir(packageInfo.packageName));
                                    if (dexDir.exists()) {
                                        File[] oldFiles = dexDir.listFiles();
                                        if (oldFiles != null) {
                                            for (File oldFile : oldFiles) {
                                                if (oldFile.isFile()) {
                                                    oldFile.delete();
                                                }
                                            }
                                        }
                                    } else {
                                        dexDir.mkdirs();
                                    }
                                    int count = FileCopier.extractDex(odexFile, dexDir);
                                    Object[] objArr = new Object[2];
                                    objArr[0] = packageInfo.packageName;
                                    objArr[1] = Integer.valueOf(count);
                                    // Zero extracted files skips dex2oat and ends with false.
                                    if (count > 0) {
                                        File zipFile = new File(dexDir, "oatdex.zip");
                                        File odexDest = new File(dexDir, "oatdex.odex");
                                        String cmd = String.format("dex2oat --dex-file=%1$s --oat-file=%2$s --compiler-filter=verify-none", zipFile.getAbsolutePath(), odexDest.getAbsolutePath());
                                        try {
                                            // The exit code is not examined; any exception from
                                            // starting or waiting is printed and false is
                                            // returned.
                                            Runtime.getRuntime().exec(cmd).waitFor();
                                            return true;
                                        } catch (Exception e6) {
                                            e6.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @TargetApi(21)
    private static boolean is64BitPreferred(ApplicationInfo packageInfo) {
        Set<String> abis = new HashSet<>(Arrays.asList(Build.SUPPORTED_64_BIT_ABIS));
        String cpuAbi = ApplicationInfoRef.primaryCpuAbi.get(packageInfo);
        if (cpuAbi == null) {
            cpuAbi = Build.SUPPORTED_ABIS[0];
        }
        return abis.contains(cpuAbi);
    }

    @TargetApi(21)
    private static boolean extractNativeLibs(ApplicationInfo packageInfo, String[] supportedAbis, String primaryAbi) {
        if (TextUtils.isEmpty(packageInfo.publicSourceDir)) {
            return false;
        }
        Map<String, Map<String, ZipEntry>> abiEntries = new HashMap<>();
        File nativeLibDir = new File(DAClientManager.getNativeLibDir(packageInfo.packageName, primaryAbi));
        IOUtils.nativeRmDir(nativeLibDir.getAbsolutePath());
        nativeLibDir.mkdirs();
        try {
            ZipFile apk = new ZipFile(packageInfo.publicSourceDir);
            Enumeration<? extends ZipEntry> it = apk.entries();
            while (it.hasMoreElements()) {
                ZipEntry entry = it.nextElement();
                if (!entry.isDirectory() && entry.getName().startsWith("lib/")) {
                    String[] segments = entry.getName().split("/");
                    if (segments != null && segments.length == 3) {
                        Map<String, ZipEntry> entries = abiEntries.get(segments[1]);
                        if (entries == null) {
                            entries = new HashMap<>();
                            abiEntries.put(segments[1], entries);
                        }
                        entries.put(segments[2], entry);
                    }
                }
            }
            // Earlier ABIs in the list win for libraries of the same name.
            Map<String, ZipEntry> libs = new HashMap<>();
            // Example: with ABIs [armeabi-v7a, armeabi] and libfoo.so under both, the armeabi-v7a
            // copy is kept.
            for (String abi : supportedAbis) {
                Map<String, ZipEntry> entries = abiEntries.get(abi);
                if (entries != null) {
                    for (Map.Entry<String, ZipEntry> entry2 : entries.entrySet()) {
                        if (!libs.containsKey(entry2.getKey())) {
                            libs.put(entry2.getKey(), entry2.getValue());
                        }
                    }
                }
            }
            for (Map.Entry<String, ZipEntry> lib : libs.entrySet()) {
                File output = new File(nativeLibDir, lib.getKey());
                try {
                    FileOutputStream outputStream = new FileOutputStream(output);
                    copyStream(apk.getInputStream(lib.getValue()), outputStream);
                    outputStream.close();
                    // Readable and executable by everyone, writable only by the owner; copyStream
                    // has already closed the output.
                    output.setReadable(true, false);
                    output.setWritable(true, true);
                    output.setExecutable(true, false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            apk.close();
            return true;
        } catch (IOException e2) {
            e2.printStackTrace();
            return false;
        }
    }

    /**
     * Only names with a registry package set can be hidden. With a negative user or null caller
     * they are hidden unless the binder caller is this process; otherwise packageStore.isAllowed
     * decides.
     */
    private boolean isHidden(int userId, String pkg, String packageName) {
        boolean hidden = true;
        if (this.packageStore.hasPackageSet(packageName)) {
            if (userId < 0 || pkg == null) {
                hidden = Binder.getCallingPid() != android.os.Process.myPid();
            } else {
                hidden = !this.packageStore.isAllowed(packageName, pkg);
            }
        } else {
            hidden = false;
        }
        return hidden;
    }

    /**
     * Keeps the bundled "com.phantom" asset installed: when the default base APK already matches
     * the asset byte for byte nothing happens. Otherwise the asset is written to a cache file,
     * registered with this app's own signatures (flag 64 asks the host for signatures), installed
     * with flags 3 and marked installed, hidden, for each given user under a fixed installer name.
     */
    private void installPhantomPackage(int[] userIds) throws PackageManager.NameNotFoundException, IOException {
        byte[] phantomBytes;
        InputStream is = this.context.getAssets().open("com.phantom");
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        copyStream(is, os);
        is.close();
        phantomBytes = os.toByteArray();
        os.close();
        File phantomApk = new File(DAClientManager.getDefaultBaseApkPath("com.phantom"));
        if (phantomApk.exists()) {
            is = new FileInputStream(phantomApk);
            os = new ByteArrayOutputStream();
            copyStream(is, os);
            is.close();
            if (Arrays.equals(phantomBytes, os.toByteArray())) {
                os.close();
                return;
            }
        }
        // The temporary copy is deleted in every case, also when the install throws.
        File tmpApk = new File(this.context.getCacheDir(), "com.phantom.apk");
        try {
            OutputStream out = new FileOutputStream(tmpApk);
            out.write(phantomBytes);
            out.close();
            Signature[] signatures = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 64).signatures;
            this.packageStore.storeSignatures("com.phantom", signatures);
            ResolveState state = this.packageStore.installPackage(tmpApk.getAbsolutePath(), 3);
            // Registry ids 0 and -7 count as success; the package set then holds only the package
            // itself.
            if (state.id == -7 || state.id == 0) {
                this.packageStore.setPackageSet("com.phantom", new String[]{"com.phantom"});
                for (int i : userIds) {
                    markPackageInstalled(i, "com.phantom", "com.android.vending");
                }
            }
        } finally {
            tmpApk.delete();
        }
    }

    /**
     * Copies in 4 KB chunks until read returns 0 or less, then closes the output but never the
     * input, which stays with the caller.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[4096];
        while (true) {
            int length = is.read(buffer);
            if (length > 0) {
                os.write(buffer, 0, length);
            } else {
                os.close();
                return;
            }
        }
    }

    /**
     * Keeps share targets of this app's own package in step with the virtual installs. Names in
     * packageIconResMap have a per-package "parallel.share_" component: enabled (1) when any user
     * has the package, disabled (2) otherwise. Other names use one shared component. Flag 1 is the
     * host's don't-kill-app flag.
     */
    static void updateShareComponents(PackageService service, String packageName) {
        boolean usedElsewhere = false;
        if (!TextUtils.isEmpty(packageName)) {
            PackageManager packageManager = service.context.getPackageManager();
            int[] userIds = service.getUserIds();
            boolean installed = false;
            if (userIds != null) {
                for (int userId : userIds) {
                    if (service.isInstalled(userId, packageName)) {
                        installed = true;
                        break;
                    }
                }
            }
            if (ProxyConfig.packageIconResMap.containsKey(packageName)) {
                packageManager.setComponentEnabledSetting(new ComponentName(service.context.getPackageName(),
                        "parallel.share_" + packageName), installed ? 1 : 2, 1);
            } else {
                ComponentName shareComponent = new ComponentName(service.context.getPackageName(), "parallel.share_remain.apps");
                // Anything other than state 2, including the default state, counts as enabled.
                boolean shareEnabled = packageManager.getComponentEnabledSetting(shareComponent) != 2;
                if (installed) {
                    if (!shareEnabled) {
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setPackage(packageName);
                        intent.setType("*/*");
                        try {
                            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
                            if (list != null && list.size() > 0) {
                                packageManager.setComponentEnabledSetting(shareComponent, 1, 1);
                            }
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (shareEnabled) {
                    // Keep the shared target while any other cloned app can still handle SEND.
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("*/*");
                    try {
                        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
                        if (list != null && list.size() > 0) {
                            Iterator<ResolveInfo> iterator = list.iterator();
                            usedElsewhere = false;
                            // Stops at the first SEND handler outside packageIconResMap that some
                            // user has installed; a query error leaves usedElsewhere false and so
                            // disables the target.
                            do {
                                if (!iterator.hasNext()) {
                                    break;
                                }
                                ResolveInfo info = iterator.next();
                                if (!ProxyConfig.packageIconResMap.containsKey(info.activityInfo.packageName)) {
                                    for (int userId : userIds) {
                                        if (service.isInstalled(userId, info.activityInfo.packageName)) {
                                            usedElsewhere = true;
                                            break;
                                        }
                                    }
                                }
                            } while (!usedElsewhere);
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    if (!usedElsewhere) {
                        packageManager.setComponentEnabledSetting(shareComponent, 2, 1);
                    }
                }
            }
        }
    }

    /**
     * Archive installs under /data use flags 3 (bit 1 allows replacing an existing record), others
     * flags 1. info.sessionId is passed as the target user id and packageName as null, so
     * installFromSource takes the archive route. Both observers, when present, get the same
     * result.
     */
    static void installFromInfo(PackageService service, PackageInstallInfo info) {
        int flags = info.apkPath.startsWith("/data") ? 3 : 1;
        int result = service.installPackage(info.sessionId, null, info.apkPath, info.installerPackageName, flags, true, true, false);
        if (info.observer2 != null) {
            try {
                info.observer2.onPackageInstalled(info.packageName, result, "", null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (info.observer != null) {
            try {
                info.observer.onPackageInstalled(info.packageName, result, "", null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For virtual changes the registry info is read as user -1; outside a binder call
     * Binder.getCallingPid returns this process's id, so isHidden lets hidden packages through.
     * Host changes read the host package manager, where an unknown name is ignored and any other
     * failure is reported through onPackageManagerError.
     */
    static void reportPackageChange(PackageService service, String packageName, boolean virtual) {
        if (virtual) {
            PackageInfo virtualInfo = service.getPackageInfo(-1, null, packageName, 0);
            if (virtualInfo != null) {
                VirtualPackageManager.onPackageChanged(virtualInfo, packageName, true);
            }
        } else {
            PackageInfo info = null;
            try {
                info = service.context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // Not installed on the host.
            } catch (Throwable e) {
                VirtualPackageManager.onPackageManagerError();
            }
            if (info != null) {
                VirtualPackageManager.onPackageChanged(info, packageName, false);
            }
        }
    }

    /**
     * Only for host apps the registry does not hold, on API 21+: recomputes ABI and odex state
     * once and applies it to every user's record, adding a dex override and relinking libraries. A
     * host app that cannot be found ends quietly; the revision is bumped even when no user has the
     * package.
     */
    static void updatePackageAbi(PackageService service, String packageName) {
        Boolean system = null;
        if (Build.VERSION.SDK_INT >= 21 && !service.packageStore.isInstalled(packageName)) {
            ApplicationInfo applicationInfo;
            try {
                applicationInfo = service.packageInfoProvider.getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return;
            }
            synchronized (service.userPackages) {
                try {
                    Boolean debuggable = null;
                    for (int i = 0; i < service.userPackages.size(); i++) {
                        int userId = service.userPackages.keyAt(i);
                        DAPackage pkg = service.userPackages.valueAt(i).get(applicationInfo.packageName);
                        if (pkg != null) {
                            if (debuggable == null) {
                                debuggable = is64BitPreferred(applicationInfo);
                                if (debuggable) {
                                    extractNativeLibs(applicationInfo, Build.SUPPORTED_32_BIT_ABIS, Build.SUPPORTED_32_BIT_ABIS[0]);
                                }
                            }
                            if (system == null) {
                                system = prepareOdex(applicationInfo);
                            }
                            pkg.debuggable = debuggable;
                            pkg.installed = pkg.debuggable && !ProxyConfig.native64BitHelper;
                            pkg.system = system;
                            if (pkg.system && !ProxyConfig.native64BitHelper) {
                                service.createDexOverride(applicationInfo);
                            }
                            linkLibraries(userId, pkg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            service.notifyChanged();
        }
    }

    /**
     * Builds PACKAGE_ADDED or PACKAGE_REMOVED with a "package:" URI, this process's uid and user
     * handle 0; removals also mark data removed for all users. With a registry package set, one
     * copy goes to each listed package by setting the target package on the same intent; otherwise
     * one unrestricted broadcast is sent.
     */
    static void sendPackageBroadcast(PackageService service, int userId, boolean added, String packageName, boolean replacing) {
        Intent intent = new Intent(added ? "android.intent.action.PACKAGE_ADDED" : "android.intent.action.PACKAGE_REMOVED",
                packageName != null ? Uri.fromParts("package", packageName, null) : null);
        Bundle bundle = new Bundle(1);
        bundle.putInt("android.intent.extra.UID", android.os.Process.myUid());
        if (!added) {
            bundle.putBoolean("android.intent.extra.DATA_REMOVED", true);
            bundle.putBoolean("android.intent.extra.REMOVED_FOR_ALL_USERS", true);
        }
        if (replacing) {
            bundle.putBoolean("android.intent.extra.REPLACING", true);
        }
        bundle.putInt("android.intent.extra.user_handle", 0);
        intent.putExtras(bundle);
        if (service.packageStore.hasPackageSet(packageName)) {
            for (String target : service.packageStore.getPackageSet(packageName)) {
                intent.setPackage(target);
                service.serviceCallback.sendBroadcastIntent(userId, intent);
            }
        } else {
            service.serviceCallback.sendBroadcastIntent(userId, intent);
        }
    }
}
