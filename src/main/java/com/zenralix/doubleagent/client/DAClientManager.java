/*
 * Maps package-manager queries from a client process onto a remote DAPackageManager and rewrites
 * the returned package, application and component records to fit the sandboxed layout. A
 * per-process singleton keeps a package-name → DAPackage cache, refreshed on most reads through
 * refreshPackages, which passes a version number and rebuilds the map only when the service
 * answers with a different one. The prepare* methods then adjust uid, enabled flags, data and
 * library directories and source paths using that cached record and the static capabilities. The
 * static helpers build every storage path under the data folder plus ProxyConfig.parallelMode.
 */
package com.zenralix.doubleagent.client;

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
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zenralix.doubleagent.config.ProxyConfig;
import com.zenralix.doubleagent.service.DADexOverride;
import com.zenralix.doubleagent.service.DAPackage;
import com.zenralix.doubleagent.service.DAPackageManager;
import com.zenralix.doubleagent.service.DAParceledListSlice;
import com.zenralix.doubleagent.service.packageinstaller.PackageInstallInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mirror.android.content.pm.ApplicationInfoRef;

/**
 * Every instance method that reads or writes the packages map or version does so inside
 * synchronized(this), because refreshPackages may clear and refill the map. Remote failures are
 * printed and turned into a fallback result, never thrown to the caller.
 */
public final class DAClientManager {

    /**
     * Only the first call takes effect; later calls with a different service are silently ignored,
     * so init must run with the right service before getInstance is used, or getInstance returns
     * null.
     */
    public static void init(DAPackageManager service) {
        if (instance == null) {
            instance = new DAClientManager(service);
        }
    }

    public static DAClientManager getInstance() {
        return instance;
    }

    /**
     * Stored statically and read by the static prepare helpers, so a change applies to every later
     * rewrite in this process, including those already running on other threads.
     */
    public static void setCapabilities(DACapabilities capabilities) {
        DAClientManager.capabilities = capabilities;
    }

    public static DACapabilities getCapabilities() {
        return capabilities;
    }

    /**
     * The map starts empty and version starts at 0, so the first refreshPackages call asks the
     * service for version 0 and receives the full list whenever its version differs.
     */
    private DAClientManager(DAPackageManager service) {
        this.service = service;
        packages = new HashMap<>();
    }

    /**
     * Set once by init; stays null until then.
     */
    private static DAClientManager instance;
    /**
     * Defaults to DACapabilities.EMPTY so prepare helpers can call isAllowed and isPrivileged
     * before setCapabilities ever runs.
     */
    private static DACapabilities capabilities = DACapabilities.EMPTY;

    private DAPackageManager service;
    /**
     * Keyed by DAPackage.packageName; a duplicate name in a refreshed list keeps the last entry.
     */
    private Map<String, DAPackage> packages;
    /**
     * Last version reported by the service; sent back on each refresh so the service can tell
     * whether the cached list is stale.
     */
    private int version;

    /**
     * Returns null when the package is not in the refreshed cache.
     */
    public final DAPackage getPackage(String packageName) {
        synchronized (this) {
            version = refreshPackages();
            return packages.get(packageName);
        }
    }

    public final int getPackageStatus(String packageName) {
        // -3 is returned only when the remote call fails; any other value comes straight from the
        // service's per-user state.
        final int NOT_FOUND = -3;
        try {
            final int userId = ClientProcess.getUserId();
            return service.getPackageUserState(userId, packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return NOT_FOUND;
    }

    /**
     * A remote failure reports the package as not installed.
     */
    public final boolean isInstalled(String packageName) {
        try {
            final int userId = ClientProcess.getUserId();
            return service.isPackageAvailable(userId, packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Answers from the cache only, with no remote call per component: 1 and 2 match
     * PackageManager's enabled and disabled states, and 0, the default state, covers both an
     * unknown package and a component with no stored state.
     */
    public final int getComponentEnabledState(ComponentName componentName) {
        final int defaultResult = 0;
        synchronized (this) {
            version = refreshPackages();
            DAPackage dap = packages.get(componentName.getPackageName());
            if (dap == null) {
                return defaultResult;
            }
            Boolean enabled = dap.componentStates.get(componentName.getClassName());
            if (enabled == null) {
                return defaultResult;
            }
            // Example: componentStates maps the class name to Boolean.FALSE, so the method returns
            // 2.
            return enabled ? 1 : 2;
        }
    }

    /**
     * The change goes to the service only; the local cache picks it up on a later refresh, and
     * only if the service raises its version.
     */
    public final void setComponentEnabledSetting(ComponentName componentName, int newState, int flags) {
        try {
            final int userId = ClientProcess.getUserId();
            service.setComponentEnabledSetting(userId, componentName, newState, flags);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the remote call fails, the same value a caller would see when no preferred
     * filter exists.
     */
    public final IntentFilter resolveIntentFilter(IntentFilter intentFilter) {
        try {
            final int userId = ClientProcess.getUserId();
            return service.findPreferredFilter(userId, intentFilter);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Overrides from the service come first, then at most one extra entry built from the caller's
     * package. A remote failure leaves only that extra entry, or an empty list on API 20 to 22.
     */
    public final List<DADexOverride> getDexOverrides(ApplicationInfo applicationInfo) {
        List<DADexOverride> results = new ArrayList<>();
        try {
            for (DADexOverride dexOverride : service.getDexOverrides()) {
                results.add(dexOverride);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // True on API 19 and below or 23 and above; API 20, 21 and 22 get no extra entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            String path1 = String.format("/data/data/%s/.cache/classes.jar", applicationInfo.packageName);
            // getPackageDirForUser is called with mkdir false, so for user 0 and package
            // com.example.app this yields
            // "<dataDir>/<parallelMode>/0/com.example.app/.cache/classes.jar" with no doubled
            // slash.
            String path2 = String.format("%s/.cache/classes.jar", getPackageDirForUser(ClientProcess.getUserId(), applicationInfo.packageName, false));
            String path3 = String.format("%s/.cache/classes.dex", getPackageDirForUser(ClientProcess.getUserId(), applicationInfo.packageName, false));
            results.add(new DADexOverride(path1, path2, path3, null));
        }
        return results;
    }

    /**
     * On a remote failure this returns 0, the value PackageManager uses for a granted permission.
     */
    public final int checkPermission(String permission, String packageName) {
        final int defaultResult = 0;
        try {
            final int userId = ClientProcess.getUserId();
            return service.checkPermissionStatus(userId, permission, packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return defaultResult;
    }

    public final boolean isPermissionGranted(String permission, String packageName) {
        // A remote failure is treated as granted.
        final boolean defaultResult = true;
        try {
            return service.hasPermission(permission, packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return defaultResult;
    }

    /**
     * Must be called while holding the lock on this, as every caller does, because it replaces the
     * shared map. On a remote failure it returns the unchanged version and keeps the old map.
     */
    private int refreshPackages() {
        int newVersion = version;
        try {
            // Starts empty; the package list is read from it after the remote call and used only
            // when the version changed.
            DAParceledListSlice<DAPackage> slice = new DAParceledListSlice<>(new ArrayList<DAPackage>());
            newVersion = service.registerPackages(ClientProcess.getUserId(), ClientProcess.getProviderAuthority(), version, slice);
            // Equal versions mean the cache is current, so the slice is ignored and the map kept.
            // Example: cached version 5 and the service answers 7, so the map is cleared and
            // refilled from the slice and version becomes 7.
            if (newVersion != version) {
                version = newVersion;
                // Clearing before refilling drops packages that vanished on the service side
                // instead of leaving stale entries.
                this.packages.clear();
                List<DAPackage> packageList = slice.getList();
                for (DAPackage dap : packageList) {
                    this.packages.put(dap.packageName, dap);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return newVersion;
    }

    /**
     * A null collection returns before the refresh; a ResolveInfo whose package is not cached
     * still reaches prepareComponent with a null record, which then leaves it untouched.
     */
    public final void prepareResolveInfos(Collection<ResolveInfo> resolveInfos) {
        if (resolveInfos == null) {
            return;
        }
        synchronized (this) {
            version = refreshPackages();
            DAPackage dap;
            for (ResolveInfo info : resolveInfos) {
                if (info.activityInfo != null) {
                    dap = packages.get(info.activityInfo.packageName);
                    prepareComponent(ClientProcess.getUserId(), dap, info.activityInfo);
                }
                // providerInfo is only read on API 19 and above; older releases skip it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && info.providerInfo != null) {
                    dap = packages.get(info.providerInfo.packageName);
                    prepareComponent(ClientProcess.getUserId(), dap, info.providerInfo);
                }
                if (info.serviceInfo != null) {
                    dap = packages.get(info.serviceInfo.packageName);
                    prepareComponent(ClientProcess.getUserId(), dap, info.serviceInfo);
                }
            }
        }
    }

    // Only the first element is handled.
    public final void preparePackageInfos(PackageInfo... packages) {
        synchronized (this) {
            version = refreshPackages();
            DAPackage dap;
            // Throws ArrayIndexOutOfBoundsException when called with no arguments, so callers pass
            // at least one record.
            PackageInfo info = packages[0];
            dap = this.packages.get(info.packageName);
            // Records for packages outside the cache are returned unchanged.
            if (dap != null) {
                preparePackageInfo(ClientProcess.getUserId(), info, dap);
            }
        }
    }

    /**
     * Refreshes once for the whole collection, then skips entries whose package is not cached.
     */
    public final void preparePackageInfoList(Collection<PackageInfo> packages) {
        if (packages == null) {
            return;
        }
        synchronized (this) {
            version = refreshPackages();
            DAPackage dap;
            for (PackageInfo info : packages) {
                dap = this.packages.get(info.packageName);
                if (dap != null) {
                    preparePackageInfo(ClientProcess.getUserId(), info, dap);
                }
            }
        }
    }

    /**
     * Rewrites packageInfo in place; applicationInfo must be non-null, since it is written before
     * any null check. The uid, enabled and dataDir steps repeat inside prepareApplicationInfo, so
     * a stopped record gets them set twice with the same values.
     */
    public static void preparePackageInfo(int userId, PackageInfo packageInfo, DAPackage dap) {
        if (capabilities.isAllowed(packageInfo.packageName)) {
            // Packages allowed by the capabilities take this process's own uid; all others get the
            // fixed value 99999.
            packageInfo.applicationInfo.uid = Process.myUid();
        } else {
            packageInfo.applicationInfo.uid = 99999;
        }
        packageInfo.applicationInfo.enabled = true;
        // When privileged, the dataDir reported by the service is kept.
        if (!capabilities.isPrivileged()) {
            packageInfo.applicationInfo.dataDir = getPackageDirForUser(userId, packageInfo.packageName, false);
        }

        // Source paths and library directory are only rewritten for records flagged stopped.
        if (dap != null && dap.stopped) {
            prepareApplicationInfo(userId, packageInfo.applicationInfo, dap);
        }
        // Instrumentation entries are always dropped from the returned record.
        packageInfo.instrumentation = null;
        // Each component array is handled only when present; prepareComponent returns early when
        // dap is null, so with no record these loops change nothing.
        if (packageInfo.activities != null) {
            prepareComponents(userId, dap, packageInfo.activities);
        }
        if (packageInfo.receivers != null) {
            prepareComponents(userId, dap, packageInfo.receivers);
        }
        if (packageInfo.services != null) {
            prepareComponents(userId, dap, packageInfo.services);
        }
        if (packageInfo.providers != null) {
            prepareComponents(userId, dap, packageInfo.providers);
        }
    }

    // Only the first element is handled.
    public final void prepareComponentInfos(ComponentInfo... componentInfos) {
        synchronized (this) {
            version = refreshPackages();
            DAPackage dap;
            // As with preparePackageInfos, an empty argument list throws, and a component of a
            // package outside the cache is returned unchanged.
            ComponentInfo componentInfo = componentInfos[0];
            dap = packages.get(componentInfo.packageName);
            if (dap != null) {
                prepareComponent(ClientProcess.getUserId(), dap, componentInfo);
            }
        }
    }

    /**
     * Same pattern as the list variants above: one refresh, then only cached packages are
     * rewritten.
     */
    public final void prepareProviderInfos(Collection<ProviderInfo> providers) {
        if (providers == null) {
            return;
        }
        synchronized (this) {
            version = refreshPackages();
            DAPackage dap;
            for (ComponentInfo componentInfo : providers) {
                dap = packages.get(componentInfo.packageName);
                if (dap != null) {
                    prepareComponent(ClientProcess.getUserId(), dap, componentInfo);
                }
            }
        }
    }

    /**
     * The varargs form lets the PackageInfo component arrays be passed directly.
     */
    private static void prepareComponents(int userId, DAPackage dap, ComponentInfo... components) {
        for (ComponentInfo componentInfo : components) {
            prepareComponent(userId, dap, componentInfo);
        }
    }

    /**
     * Does nothing when dap is null, not even the application rewrite, so callers may pass an
     * unknown package safely.
     */
    public static void prepareComponent(int userId, DAPackage dap, ComponentInfo component) {
        if (dap != null) {
            Boolean enabled = dap.componentStates.get(component.name);
            if (enabled != null) {
                component.enabled = enabled;
            } else {
                // Without an explicit state, a component is enabled unless its name appears in
                // sharedLibraries. Example: no stored state and the name is absent from
                // sharedLibraries, so enabled becomes true.
                component.enabled = !dap.sharedLibraries.contains(component.name);
            }
            // The nested applicationInfo is rewritten with the same record, so the component and
            // its owner agree on uid and paths.
            prepareApplicationInfo(userId, component.applicationInfo, dap);
        }
    }

    /**
     * Membership is judged on the refreshed cache, not by a direct remote query.
     */
    public final boolean containsPackage(String packageName) {
        synchronized (this) {
            version = refreshPackages();
            return packages.containsKey(packageName);
        }
    }

    // Only the first element is handled.
    public final void prepareApplicationInfos(ApplicationInfo... applicationInfos) {
        synchronized (this) {
            version = refreshPackages();
            DAPackage dap;
            // An empty call throws; a package outside the cache is returned unchanged.
            ApplicationInfo applicationInfo = applicationInfos[0];
            dap = packages.get(applicationInfo.packageName);
            if (dap != null) {
                prepareApplicationInfo(ClientProcess.getUserId(), applicationInfo, dap);
            }
        }
    }

    /**
     * One refresh covers the whole list; entries for unknown packages pass through unchanged.
     */
    public final void prepareApplicationInfoList(Collection<ApplicationInfo> applicationInfos) {
        if (applicationInfos == null) {
            return;
        }
        synchronized (this) {
            version = refreshPackages();
            DAPackage dap;
            for (ApplicationInfo applicationInfo : applicationInfos) {
                dap = packages.get(applicationInfo.packageName);
                if (dap != null) {
                    prepareApplicationInfo(ClientProcess.getUserId(), applicationInfo, dap);
                }
            }
        }
    }

    /**
     * Mutates applicationInfo in place. uid, enabled and dataDir are set even when dap is null;
     * installed and stopped apply only with a record.
     */
    public static void prepareApplicationInfo(int userId, ApplicationInfo applicationInfo, DAPackage dap) {
        if (capabilities.isAllowed(applicationInfo.packageName)) {
            applicationInfo.uid = Process.myUid();
        } else {
            applicationInfo.uid = 99999;
        }
        applicationInfo.enabled = true;
        if (!capabilities.isPrivileged()) {
            applicationInfo.dataDir = getPackageDirForUser(userId, applicationInfo.packageName, false);
        }
        if (dap != null) {
            // getPackageLibPath with mkdir true ends in a slash, for example
            // "<dataDir>/<parallelMode>/lib/com.example.app/"; nothing is created on disk.
            if (dap.installed) {
                applicationInfo.nativeLibraryDir = getPackageLibPath(applicationInfo.packageName, true);
            }
            if (dap.stopped) {
                // For this one name, the paths come from the ApplicationInfo returned by a_2.l()
                // instead of from the app storage tree.
                if (TextUtils.equals(dap.packageName, "com.phantom")) {
                    // This package runs from the host app's own files
                    ApplicationInfo appInfo = android.support.v4.b.a.a_2.l().getApplicationInfo();
                    applicationInfo.publicSourceDir = appInfo.publicSourceDir;
                    applicationInfo.sourceDir = appInfo.sourceDir;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The scan fields take that ApplicationInfo's dataDir, not its sourceDir,
                        // while both split arrays hold its single sourceDir. These fields are set
                        // through ApplicationInfoRef, and only on API 21 and above.
                        ApplicationInfoRef.scanSourceDir.set(applicationInfo, appInfo.dataDir);
                        ApplicationInfoRef.scanPublicSourceDir.set(applicationInfo, appInfo.dataDir);
                        ApplicationInfoRef.splitPublicSourceDirs.set(applicationInfo, new String[]{appInfo.sourceDir});
                        ApplicationInfoRef.splitSourceDirs.set(applicationInfo, new String[]{appInfo.sourceDir});
                        if (TextUtils.isEmpty(applicationInfo.processName)) {
                            applicationInfo.processName = applicationInfo.packageName;
                        }
                    }
                    applicationInfo.nativeLibraryDir = appInfo.nativeLibraryDir;
                } else {
                    // Both source fields point at "<app dir>/<package>/base-1.apk" outside the
                    // temporary install area.
                    applicationInfo.publicSourceDir = getBaseApkPath(applicationInfo.packageName, false);
                    applicationInfo.sourceDir = applicationInfo.publicSourceDir;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The scan fields take the dataDir already chosen above, so their value
                        // depends on whether the privileged branch overwrote it.
                        ApplicationInfoRef.scanSourceDir.set(applicationInfo, applicationInfo.dataDir);
                        ApplicationInfoRef.scanPublicSourceDir.set(applicationInfo, applicationInfo.dataDir);
                        ApplicationInfoRef.splitPublicSourceDirs.set(applicationInfo, new String[]{applicationInfo.sourceDir});
                        ApplicationInfoRef.splitSourceDirs.set(applicationInfo, new String[]{applicationInfo.sourceDir});
                        // An empty process name falls back to the package name so the record stays
                        // usable for launching.
                        if (TextUtils.isEmpty(applicationInfo.processName)) {
                            applicationInfo.processName = applicationInfo.packageName;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns an empty array, never null, when nothing is cached.
     */
    public final String[] getPackageNames() {
        synchronized (this) {
            version = refreshPackages();
            return packages.keySet().toArray(new String[]{});
        }
    }

    /**
     * Gathered in a HashSet, so duplicate inputs appear once and the output order is not that of
     * the input.
     */
    public final String[] getMissingPackages(String[] packages) {
        synchronized (this) {
            version = refreshPackages();
            Set<String> missingPackages = new HashSet<>();
            for (String packageName : packages) {
                if (!this.packages.containsKey(packageName)) {
                    missingPackages.add(packageName);
                }
            }
            return missingPackages.toArray(new String[]{});
        }
    }

    /**
     * Swaps an activity-alias entry for its target activity using the host context's
     * PackageManager.
     */
    public static void resolveTargetActivity(Context context, Intent intent, ResolveInfo resolveInfo) {
        // Only aliases carry a targetActivity; for ordinary activities resolveInfo is left as is.
        if (resolveInfo.activityInfo.targetActivity != null) {
            try {
                ComponentName cn = new ComponentName(resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.targetActivity);
                resolveInfo.activityInfo = context.getPackageManager().getActivityInfo(cn, 0);
                // An explicit intent is retargeted to the real activity; an implicit one keeps a
                // null component. A failed lookup leaves both resolveInfo and intent untouched.
                if (intent.getComponent() != null) {
                    intent.setComponent(cn);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The remote query is made only when isPackageActive is true, so a package absent from the
     * cache or not flagged stopped yields null without contacting the service.
     */
    public final PackageInfo getPackageInfo(String packageName, int flags) {
        PackageInfo result = null;
        // This triggers a cache refresh, and preparePackageInfos triggers another; the second
        // usually finds the same version and keeps the map.
        if (isPackageActive(packageName)) {
            try {
                result = service.getPackageInfo(ClientProcess.getUserId(), ClientProcess.getProviderAuthority(), packageName, flags);
                if (result != null) {
                    preparePackageInfos(result);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same rule as isPackageActive: true only for a cached package whose stopped flag is set.
     */
    public final boolean isPackageEnabled(String packageName) {
        return isPackageActive(packageName);
    }

    /**
     * Reads the primaryAbi of the cached record; a missing package or an empty value gives the
     * string "android".
     */
    public final String getPackageAlias(String packageName) {
        String packageAbi = null;
        synchronized (this) {
            version = refreshPackages();
            DAPackage dap = packages.get(packageName);
            if (dap != null) {
                packageAbi = dap.primaryAbi;
            }
        }
        if (TextUtils.isEmpty(packageAbi)) {
            packageAbi = "android";
        }
        return packageAbi;
    }

    /**
     * Same gate and rewrite pattern as getPackageInfo, applied to a single ApplicationInfo.
     */
    public final ApplicationInfo getApplicationInfo2(String packageName, int flags) {
        ApplicationInfo result = null;
        if (isPackageActive(packageName)) {
            try {
                result = service.getApplicationInfo(ClientProcess.getUserId(), ClientProcess.getProviderAuthority(), packageName, flags);
                if (result != null) {
                    prepareApplicationInfos(result);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The component's package decides the gate; a package that fails it gives null without a
     * remote call.
     */
    public final ActivityInfo getActivityInfo2(ComponentName component, int flags) {
        ActivityInfo result = null;
        if (isPackageActive(component.getPackageName())) {
            try {
                result = service.getActivityInfo(ClientProcess.getUserId(), ClientProcess.getProviderAuthority(), component, flags);
                if (result != null) {
                    prepareComponentInfos(result);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Receivers come back as ActivityInfo and go through the same component rewrite as activities.
     */
    public final ActivityInfo getReceiverInfo(ComponentName component, int flags) {
        ActivityInfo result = null;
        if (isPackageActive(component.getPackageName())) {
            try {
                result = service.getReceiverInfo(ClientProcess.getUserId(), ClientProcess.getProviderAuthority(), component, flags);
                if (result != null) {
                    prepareComponentInfos(result);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public final ServiceInfo getServiceInfo(ComponentName component, int flags) {
        ServiceInfo result = null;
        if (isPackageActive(component.getPackageName())) {
            try {
                result = service.getServiceInfo(ClientProcess.getUserId(), ClientProcess.getProviderAuthority(), component, flags);
                if (result != null) {
                    prepareComponentInfos(result);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Gated on the component's package, then resolved with the service's resolveContentProvider
     * call for that component.
     */
    public final ProviderInfo getProviderInfo(ComponentName component, int flags) {
        ProviderInfo result = null;
        if (isPackageActive(component.getPackageName())) {
            try {
                result = service.resolveContentProvider(ClientProcess.getUserId(), ClientProcess.getProviderAuthority(), component, flags);
                if (result != null) {
                    prepareComponentInfos(result);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Unlike the single-record getters, the query helpers have no isPackageActive gate; the
     * service decides what is returned, and null results pass through untouched.
     */
    public final List<ResolveInfo> queryIntentActivities(Intent intent, String resolvedType, int flags) {
        List<ResolveInfo> result = null;
        try {
            result = service.queryIntentActivities(ClientProcess.getUserId(), ClientProcess.getProviderAuthority(), intent, resolvedType, flags);
            // Rewrites the returned list in place before it is handed back.
            prepareResolveInfos(result);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    public final List<ResolveInfo> queryIntentReceivers(Intent intent, String resolvedType, int flags) {
        List<ResolveInfo> result = null;
        try {
            result = service.queryBroadcastReceivers(ClientProcess.getUserId(), ClientProcess.getProviderAuthority(), intent, resolvedType, flags);
            prepareResolveInfos(result);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    public final List<ResolveInfo> queryIntentServices(Intent intent, String resolvedType, int flags) {
        List<ResolveInfo> result = null;
        try {
            result = service.queryIntentServices(ClientProcess.getUserId(), ClientProcess.getProviderAuthority(), intent, resolvedType, flags);
            prepareResolveInfos(result);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A remote failure returns null instead of an empty list, so callers must check for null.
     */
    public final List<PackageInfo> getInstalledPackages(int flags) {
        List<PackageInfo> result = null;
        try {
            result = service.getInstalledPackages(ClientProcess.getUserId(), ClientProcess.getProviderAuthority(), flags);
            preparePackageInfoList(result);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    public final List<ApplicationInfo> getInstalledApplications(int flags) {
        List<ApplicationInfo> result = null;
        try {
            result = service.getInstalledApplications(ClientProcess.getUserId(), ClientProcess.getProviderAuthority(), flags);
            prepareApplicationInfoList(result);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Looks up a provider by name through the service's getProviderInfo call, with no
     * active-package gate, then rewrites it if found.
     */
    public final ProviderInfo resolveContentProvider(final String name, final int flags) {
        ProviderInfo result = null;
        try {
            result = service.getProviderInfo(ClientProcess.getUserId(), ClientProcess.getProviderAuthority(), name, flags);
            if (result != null) {
                prepareComponentInfos(result);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    public final List<ResolveInfo> queryIntentContentProviders(Intent intent, String resolvedType, int flags) {
        List<ResolveInfo> result = null;
        try {
            result = service.queryIntentContentProviders(ClientProcess.getUserId(), ClientProcess.getProviderAuthority(), intent, resolvedType, flags);
            prepareResolveInfos(result);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Does the same work as prepareProviderInfos inline, rewriting only providers of cached
     * packages.
     */
    public final List<ProviderInfo> queryContentProviders(final String processName, final int flags) {
        List<ProviderInfo> result = null;
        try {
            result = service.queryContentProviders(ClientProcess.getUserId(), ClientProcess.getProviderAuthority(), processName, flags);
            if (result != null) {
                // The lock is taken only around the refresh and rewrite, not around the remote
                // query.
                synchronized (this) {
                    version = refreshPackages();
                    DAPackage dap;
                    for (ComponentInfo componentInfo : result) {
                        dap = packages.get(componentInfo.packageName);
                        if (dap != null) {
                            prepareComponent(ClientProcess.getUserId(), dap, componentInfo);
                        }
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The call runs chmod with mode 0644 (owner read-write, others read) on the packageName value,
     * then stores the user id in sessionId before handing the record to the service.
     */
    public final void installPackage(PackageInstallInfo packageInstallInfo) {
        try {
            IOUtils.nativeChmod(packageInstallInfo.packageName, 0644);
            packageInstallInfo.sessionId = ClientProcess.getUserId();
            service.installPackage(packageInstallInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both observers go to the service unchanged; if the remote call fails neither is notified
     * here.
     */
    public final void deletePackage(final String packageName, final IPackageDeleteObserver observer, final IPackageDeleteObserver2 observer2) {
        try {
            service.deletePackage(ClientProcess.getUserId(), packageName, observer, observer2);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final void getPackageSizeInfo(final String packageName, IPackageStatsObserver observer) {
        try {
            service.getPackageSizeInfo(ClientProcess.getUserId(), packageName, observer);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The permission lookups return whatever the service gives, with no rewriting, and null on a
     * remote failure.
     */
    public final PermissionInfo getPermissionInfo(final String name) {
        PermissionInfo result = null;
        try {
            result = service.getPermissionInfo(ClientProcess.getUserId(), ClientProcess.getProviderAuthority(), name);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    public final PermissionGroupInfo getPermissionGroupInfo(final String name) {
        PermissionGroupInfo result = null;
        try {
            result = service.getPermissionGroupInfo(ClientProcess.getUserId(), ClientProcess.getProviderAuthority(), name);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    public final List<PermissionInfo> queryPermissionsByGroup(String permissionName) {
        List<PermissionInfo> result = null;
        try {
            result = service.queryPermissionsByGroup(ClientProcess.getUserId(), ClientProcess.getProviderAuthority(), permissionName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    public final List<PermissionGroupInfo> getAllPermissionGroups() {
        List<PermissionGroupInfo> result = null;
        try {
            result = service.getAllPermissionGroups(ClientProcess.getUserId(), ClientProcess.getProviderAuthority());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike getInstalledPackages, the returned records are not passed through the prepare
     * helpers.
     */
    public final List<PackageInfo> getPackagesByNames(String[] names, int flags) {
        List<PackageInfo> result = null;
        try {
            result = service.getPackagesForNames(ClientProcess.getUserId(), ClientProcess.getProviderAuthority(), names, flags);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Passes the name straight to the service's findApplication call without a user id, and skips
     * any rewriting.
     */
    public final ApplicationInfo getHostApplicationInfo(String packageName) {
        ApplicationInfo result = null;
        try {
            result = service.findApplication(packageName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /*check package status before using*/
    private boolean isPackageActive(String packageName) {
        synchronized (this) {
            version = refreshPackages();
            DAPackage dap = packages.get(packageName);
            // A package missing from the cache counts as inactive; a cached one is active exactly
            // when its stopped flag is true.
            return dap != null ? dap.stopped : false;
        }
    }

    /**
     * The data folder of a package on this device: the app's own for the app, else the one beside
     * it, "/data/data/<pkg>" where the app's folder is "/data/data/<app>".
     */
    private static String dataDir(String packageName) {
        ApplicationInfo app = android.support.v4.b.a.a_2.l().getApplicationInfo();
        // The sibling path is built from the parent of the app's dataDir, so it follows whatever
        // base the system assigned rather than a fixed prefix.
        return packageName.equals(app.packageName) ? app.dataDir : new File(app.dataDir).getParent() + "/" + packageName;
    }

    /**
     * The path roots at the ClientProcess.getPackageName() folder.
     */
    public static File getVirtualRootDir() {
        String path = String.format("%s/%s", dataDir(ClientProcess.getPackageName()), ProxyConfig.parallelMode);
        final File virtualRootFile = new File(path);
        // mkdirs creates any missing parents; its result is ignored, so a failure shows up only
        // when the folder is first used.
        virtualRootFile.mkdirs();
        return virtualRootFile;
    }

    public static File getVirtualFile(String name) {
        return new File(getVirtualRootDir(), name);
    }

    /**
     * Example: userId 0 gives "<dataDir>/<parallelMode>/0/" with a trailing slash.
     */
    public static String getUserDir(final int userId) {
        return String.format("%s/%s/%d/",
                dataDir(ClientProcess.getPackageName()), ProxyConfig.parallelMode, userId);
    }

    public static String getPackageDataDir(int userId, String packageName) {
        return getPackageDirForUser(userId, packageName, true);
    }

    /**
     * A shared "lib" folder under the storage root, ending with a slash.
     */
    public static String getLibRootDir() {
        String name = "lib";
        return String.format("%s/%s/%s/",
                dataDir(ClientProcess.getPackageName()), ProxyConfig.parallelMode, name);
    }

    public static String getPackageLibDir(final String packageName) {
        return getPackageLibPath(packageName, false);
    }

    /**
     * Roots at ClientProcess.getCurrentPackage() rather than getPackageName(). The mkdir flag only
     * adds a trailing slash; nothing is created.
     */
    public static String getPackageLibPath(final String packageName, final boolean mkdir) {
        String name = "lib";
        return mkdir ? String.format("%s/%s/%s/%s/",
                dataDir(ClientProcess.getCurrentPackage()), ProxyConfig.parallelMode, name, packageName)
                : String.format("%s/%s/%s/%s",
                dataDir(ClientProcess.getCurrentPackage()), ProxyConfig.parallelMode, name, packageName);
    }

    /**
     * Example: abi "arm64-v8a" gives "<dataDir>/<parallelMode>/lib-arm64-v8a/".
     */
    public static String getLibDirForAbi(final String abi) {
        return String.format("%s/%s/lib-%s/",
                dataDir(ClientProcess.getCurrentPackage()), ProxyConfig.parallelMode, abi);
    }

    public static String getNativeLibDir(final String packageName, final String abi) {
        return getNativeLibPath(packageName, abi, false);
    }

    /**
     * Same layout as getLibDirForAbi plus the package name; mkdir again only picks the trailing
     * slash.
     */
    public static String getNativeLibPath(final String packageName, final String abi, final boolean mkdir) {
        return mkdir ? String.format("%s/%s/lib-%s/%s/",
                dataDir(ClientProcess.getCurrentPackage()), ProxyConfig.parallelMode, abi, packageName)
                : String.format("%s/%s/lib-%s/%s",
                dataDir(ClientProcess.getCurrentPackage()), ProxyConfig.parallelMode, abi, packageName);
    }

    /**
     * Always ends in a slash and creates nothing.
     */
    public static String getDexDir(final String packageName) {
        String name = "dex";
        return String.format("%s/%s/%s/%s/",
                dataDir(ClientProcess.getPackageName()), ProxyConfig.parallelMode, name, packageName);
    }

    /**
     * Central per-user path used by dataDir rewrites and dex overrides. Example: user 10,
     * com.example.app and mkdir false give "<dataDir>/<parallelMode>/10/com.example.app"; mkdir
     * true only adds "/".
     */
    public static String getPackageDirForUser(final int userId, final String packageName, final boolean mkdir) {
        return mkdir ? String.format("%s/%s/%d/%s/",
                dataDir(ClientProcess.getPackageName()), ProxyConfig.parallelMode, userId, packageName)
                : String.format("%s/%s/%d/%s",
                dataDir(ClientProcess.getPackageName()), ProxyConfig.parallelMode, userId, packageName);
    }

    /**
     * Temporary folder directly under the storage root, shared across users.
     */
    public static String getTempDir() {
        String name = ".parallel_tmp";
        return String.format("%s/%s/%s/", dataDir(ClientProcess.getPackageName()), ProxyConfig.parallelMode, name);
    }

    /**
     * Builds "<external storage>/Android/data/<client
     * package>/<parallelMode>/<userId>/<packageName>/" from two format steps.
     */
    public static String getExternalPackageDir(int userId, String packageName) {
        return String.format("%s%s/", String.format("%s/Android/data/%s/%s/%d/",
                        Environment.getExternalStorageDirectory(), ClientProcess.getPackageName(), ProxyConfig.parallelMode, userId),
                packageName);
    }

    /**
     * Unlike the other external paths, this one sits straight under external storage with no
     * Android/data prefix.
     */
    public static String getExternalUserDir(int userId) {
        return String.format("%s/%s/%d/", Environment.getExternalStorageDirectory(), ProxyConfig.parallelMode, userId);
    }

    /**
     * The external counterpart of getTempDir, under the client package's Android/data folder.
     */
    public static String getExternalTempDir() {
        String name = ".parallel_tmp";
        return String.format("%s/Android/data/%s/%s/%s/",
                Environment.getExternalStorageDirectory(), ClientProcess.getPackageName(), ProxyConfig.parallelMode, name);
    }

    /**
     * A per-user file, not a folder, so no trailing slash is added.
     */
    public static String getSettingsFile(int userId) {
        String name = ".dasettings";
        return String.format("%s/%s/%d/%s",
                dataDir(ClientProcess.getPackageName()), ProxyConfig.parallelMode, userId, name);
    }

    /**
     * The tmp flag inserts "/.installtmp" below "app", so staged installs sit in a sibling tree of
     * final ones. Example: mkdir false and tmp true give
     * "<dataDir>/<parallelMode>/app/.installtmp".
     */
    private static String getAppDir(boolean mkdir, boolean tmp) {
        String name = "app";
        return mkdir ? String.format("%s/%s/%s%s/",
                dataDir(ClientProcess.getPackageName()), ProxyConfig.parallelMode, name, tmp ? "/.installtmp" : "")
                : String.format("%s/%s/%s%s",
                dataDir(ClientProcess.getPackageName()), ProxyConfig.parallelMode, name, tmp ? "/.installtmp" : "");
    }

    public static String getAppRootDir() {
        return getAppDir(true, false);
    }

    /**
     * Always builds on the slash-free form of getAppDir, so joining with "/" never doubles a
     * separator.
     */
    public static String getAppPackageDir(final String packageName, boolean mkdir, boolean tmp) {
        return mkdir ? String.format("%s/%s/", getAppDir(false, tmp), packageName)
                : String.format("%s/%s", getAppDir(false, tmp), packageName);
    }

    public static String getPackageInstallDir(final String packageName) {
        return getAppPackageDir(packageName, true, false);
    }

    /**
     * Example: com.example.app with tmp false gives
     * "<dataDir>/<parallelMode>/app/com.example.app/base-1.apk"; with tmp true the same path gains
     * "/.installtmp" after "app".
     */
    public static String getBaseApkPath(final String packageName, boolean tmp) {
        String name = "base-1.apk";
        return String.format("%s/%s", getAppPackageDir(packageName, false, tmp), name);
    }

    public static String getDefaultBaseApkPath(final String packageName) {
        return getBaseApkPath(packageName, false);
    }

    /**
     * Same "app/<package>" layout, but rooted at the data folder of ProxyConfig.helper64BitPackage
     * instead of the client package.
     */
    public static String getLegacyAppDir(final String packageName) {
        return String.format("%s/%s", String.format("%s/%s/%s%s",
                dataDir(ProxyConfig.helper64BitPackage), ProxyConfig.parallelMode, "app", ""), packageName);
    }

    public static String getApkPath(final String packageName) {
        return getBaseApkPath(packageName, false);
    }

    /**
     * The folder name ".signatrue" must match wherever signatures are written and read, so it is
     * kept exactly as spelled.
     */
    public static String getSignatureDir(final String packageName, boolean tmp) {
        String name = ".signatrue";
        return String.format("%s/%s/", getAppPackageDir(packageName, false, tmp), name);
    }

    public static String getDefaultSignatureDir(final String packageName) {
        return getSignatureDir(packageName, false);
    }

    /**
     * Roots at getCurrentPackage(), like the native library paths; mkdir only controls the
     * trailing slash.
     */
    public static String getSessionDir(boolean mkdir) {
        String name = ".session_dir";
        return mkdir ? String.format("%s/%s/%s/",
                dataDir(ClientProcess.getCurrentPackage()), ProxyConfig.parallelMode, name)
                : String.format("%s/%s/%s",
                dataDir(ClientProcess.getCurrentPackage()), ProxyConfig.parallelMode, name);
    }

    /**
     * Example: session 3 gives "<session dir>/3/", built on the slash-free form to avoid a doubled
     * separator.
     */
    public static String getSessionDirById(int sessionId) {
        return String.format("%s/%d/", getSessionDir(false), sessionId);
    }

    /**
     * Per-package "lib" folder inside the installed app folder, separate from the shared lib tree
     * returned by getPackageLibPath.
     */
    public static String getLibDirForPackage(String packageName) {
        String name = "lib";
        return String.format("%s/%s/", getAppPackageDir(packageName, false, false), name);
    }
}
