package com.zenralix.doubleagent.utility;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.zenralix.doubleagent.service.PackageService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The package view the engine and the app work with: packages installed into the container from
 * an APK (through the attached PackageService) first, then the host's own packages. Package info
 * asked for without flags is cached until the package changes.
 */
public final class VirtualPackageManager {
    private static PackageService service;
    private static final Map<String, PackageInfo> packageCache = new HashMap<>();
    private final PackageManager hostPackageManager;

    public VirtualPackageManager(Context context) {
        this.hostPackageManager = context.getPackageManager();
    }

    public static void attach(PackageService packageService) {
        service = packageService;
    }

    /**
     * A package changed on the host (virtual false) or in the container (virtual true); info is its
     * new state.
     */
    public static void onPackageChanged(PackageInfo info, String packageName, boolean virtual) {
        synchronized (packageCache) {
            packageCache.put(packageName, info);
        }
    }

    public static void updatePackageState(String packageName, boolean virtual) {
        synchronized (packageCache) {
            packageCache.remove(packageName);
        }
    }

    /** The host package manager failed; nothing cached from it can be trusted. */
    public static void onPackageManagerError() {
        synchronized (packageCache) {
            packageCache.clear();
        }
    }

    public final PackageManager getHostPackageManager() {
        return this.hostPackageManager;
    }

    public final PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        if (flags == 0) {
            synchronized (packageCache) {
                PackageInfo cached = packageCache.get(packageName);
                if (cached != null) {
                    return cached;
                }
            }
        }
        PackageInfo info = service != null ? service.getPackageInfo(-1, null, packageName, flags) : null;
        if (info == null) {
            info = this.hostPackageManager.getPackageInfo(packageName, flags);
        }
        if (flags == 0) {
            synchronized (packageCache) {
                packageCache.put(packageName, info);
            }
        }
        return info;
    }

    public final ApplicationInfo getApplicationInfo(String packageName) throws PackageManager.NameNotFoundException {
        return getApplicationInfo(packageName, 0);
    }

    public final ApplicationInfo getApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = service != null ? service.getApplicationInfo(-1, null, packageName, flags) : null;
        return info != null ? info : this.hostPackageManager.getApplicationInfo(packageName, flags);
    }

    /** The host's own record of a package, whatever the container holds. */
    public final ApplicationInfo getOriginalApplicationInfo(String packageName) throws PackageManager.NameNotFoundException {
        return this.hostPackageManager.getApplicationInfo(packageName, 0);
    }

    public final List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        List<ResolveInfo> result = new ArrayList<>();
        if (service != null) {
            result.addAll(service.queryIntentActivities(-1, null, intent, null, flags));
        }
        result.addAll(this.hostPackageManager.queryIntentActivities(intent, flags));
        return result;
    }

    public final List<ResolveInfo> queryServicesForUser(int userId, Intent intent) {
        List<ResolveInfo> result = new ArrayList<>();
        if (service != null) {
            result.addAll(service.queryIntentServices(userId, null, intent, null, 0));
        }
        result.addAll(this.hostPackageManager.queryIntentServices(intent, 0));
        return result;
    }

    public final int checkPermission(String permission, String packageName) {
        return this.hostPackageManager.checkPermission(permission, packageName);
    }

    /**
     * The host's launch intent, or for a package only the container holds, its first launcher
     * activity, started in a new task.
     */
    public final Intent getLaunchIntentForPackage(String packageName) {
        Intent intent = this.hostPackageManager.getLaunchIntentForPackage(packageName);
        if (intent == null && service != null) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
            List<ResolveInfo> launchers = service.queryIntentActivities(-1, null, main, null, 0);
            if (launchers != null && launchers.size() > 0) {
                intent = new Intent(main).setPackage(null).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .setComponent(new ComponentName(packageName, launchers.get(0).activityInfo.name));
            }
        }
        return intent;
    }
}
