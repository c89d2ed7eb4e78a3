package com.zenralix.doubleagent.service.parser;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;

import com.zenralix.doubleagent.service.loader.PackageParser;
import com.zenralix.doubleagent.service.packages.PackageRegistry;
import com.zenralix.doubleagent.utility.VirtualPackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mirror.android.content.pm.PackageParserPackageRef;

/**
 * Manifest summaries of the packages the engine deals with, parsed from their APKs on first use:
 * an APK installed in the container (registry) first, else the host's copy. Also knows the
 * broadcast actions the system protects, which apps cannot send.
 */
public final class PackageCacheManager {
    private final VirtualPackageManager packageManager;
    private final Context context;
    private final PackageRegistry registry;
    private final Map<String, DAPackageParserCache> caches;
    private Set<String> protectedActions;

    public PackageCacheManager(VirtualPackageManager packageManager, Context context, PackageRegistry registry) {
        this.packageManager = packageManager;
        this.context = context;
        this.registry = registry;
        // get() parses a package on first use; a package that is nowhere installed has no entry.
        this.caches = new HashMap<String, DAPackageParserCache>() {
            @Override
            public DAPackageParserCache get(Object key) {
                synchronized (this) {
                    DAPackageParserCache cache = super.get(key);
                    if (cache == null && key != null) {
                        cache = parse((String) key);
                        if (cache != null) {
                            super.put((String) key, cache);
                        }
                    }
                    return cache;
                }
            }

            @Override
            public boolean containsKey(Object key) {
                return get(key) != null;
            }
        };
    }

    /**
     * The summaries, by package name. hostPackages, when given, is filled with every package the
     * host has, and with the registry's packages; the engine starts without a record of earlier
     * host packages, so changedPackages and knownPackages get nothing here.
     */
    public Map<String, DAPackageParserCache> getCaches(Map<String, ApplicationInfo> hostPackages, Set<String> changedPackages, Set<String> knownPackages) {
        if (hostPackages != null) {
            for (ApplicationInfo info : this.context.getPackageManager().getInstalledApplications(0)) {
                hostPackages.put(info.packageName, info);
            }
            for (String packageName : this.registry.getInstalledPackageNames()) {
                try {
                    hostPackages.put(packageName, this.packageManager.getApplicationInfo(packageName, 0));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return this.caches;
    }

    /** The broadcast actions that the system's own package declares protected. */
    public Set<String> getSystemPackages() {
        synchronized (this) {
            if (this.protectedActions == null) {
                this.protectedActions = new HashSet<>();
                try {
                    ApplicationInfo system = this.context.getPackageManager().getApplicationInfo("android", 0);
                    PackageParser parser = PackageParser.create(this.context, system.publicSourceDir, 0);
                    List<String> actions = parser != null ? PackageParserPackageRef.protectedBroadcasts.get(parser.getPackageObject()) : null;
                    if (actions != null) {
                        this.protectedActions.addAll(actions);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return this.protectedActions;
        }
    }

    public boolean hasRequestedPermission(int userId, String permission, String packageName) {
        DAPackageParserCache cache = this.caches.get(packageName);
        return cache != null && cache.requestedPermissions.contains(permission);
    }

    /** The host's copy of a package changed or went away. */
    public void evictPackage(String packageName) {
        synchronized (this.caches) {
            this.caches.remove(packageName);
        }
    }

    /** The container's copy of a package changed: it is read again. */
    public void cachePackage(String packageName) {
        synchronized (this.caches) {
            this.caches.remove(packageName);
            this.caches.get(packageName);
        }
    }

    private DAPackageParserCache parse(String packageName) {
        PackageParser parser = this.registry.getPackageCache(packageName);
        try {
            if (parser == null) {
                parser = PackageParser.create(this.context, this.packageManager.getOriginalApplicationInfo(packageName).publicSourceDir, 1);
            }
        } catch (Exception e) {
            return null;
        }
        if (parser == null || parser.getPackageObject() == null) {
            return null;
        }
        DAPackageParserCache cache = new DAPackageParserCache();
        cache.sharedUserId = parser.getSharedUserId();
        List<String> permissions = parser.getRequestedPermissions();
        if (permissions != null) {
            cache.requestedPermissions.addAll(permissions);
        }
        List<ComponentInfo> components = new ArrayList<>();
        components.addAll(parser.getActivities());
        components.addAll(parser.getServices());
        components.addAll(parser.getProviders());
        components.addAll(parser.getReceivers());
        for (ComponentInfo component : components) {
            if (!component.enabled) {
                cache.disabledNames.add(component.name);
            }
        }
        cache.receivers = new ArrayList<>();
        for (ActivityInfo receiver : parser.getReceivers()) {
            ComponentName name = new ComponentName(receiver.packageName, receiver.name);
            List<IntentFilter> filters = parser.getReceiverIntents(name);
            cache.receivers.add(new DAReceiverInfoCache(name,
                    (filters != null ? filters : Collections.<IntentFilter>emptyList()).toArray(new IntentFilter[0]), receiver.processName));
        }
        return cache;
    }
}
