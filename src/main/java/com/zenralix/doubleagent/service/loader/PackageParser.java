/*
 * Wraps a package file parsed by the platform PackageParser and caches its components for lookup
 * by ComponentName. createParser picks a subclass by SDK level, and each subclass's
 * collectComponents fills packageObject and then runs the base walk here. That walk stores the raw
 * component, its normalized info and a copy of its intent filters in TreeMaps keyed by
 * ComponentName, plus permissions and groups keyed by name. Single-component lookups take the
 * map's lock, while the list getters return snapshots. The static gids array is shared by all
 * instances and passed by subclasses when generating PackageInfo.
 */
package com.zenralix.doubleagent.service.loader;

import mirror.android.content.pm.PackageParserActivityRef;
import mirror.android.content.pm.PackageParserComponentRef;
import mirror.android.content.pm.PackageParserPackageRef;
import mirror.android.content.pm.PackageParserPermissionGroupRef;
import mirror.android.content.pm.PackageParserPermissionRef;
import mirror.android.content.pm.PackageParserProviderRef;
import mirror.android.content.pm.PackageParserServiceRef;
import mirror.android.content.pm.SigningDetailsRef;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenralix.doubleagent.config.DeviceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Version-independent view of a package parsed by the framework's PackageParser.
 */
public abstract class PackageParser {
    /**
     * Group ids of the host app's own package, loaded once by createParser; null until a context
     * is supplied, or if the lookup failed.
     */
    protected static int[] gids;
    /**
     * Set after the first lookup attempt, success or not, so a failed lookup is not retried.
     */
    private static boolean gidsLoaded;

    /**
     * Raw component objects from the parsed package, keyed through ComponentNameComparator so
     * equal package and short class names map to one entry.
     */
    private final Map<ComponentName, Object> activities;
    private final Map<ComponentName, Object> providers;
    private final Map<ComponentName, Object> services;
    private final Map<ComponentName, Object> receivers;
    /**
     * Each list is a copy of the component's filters, taken during the walk.
     */
    private final Map<ComponentName, List<IntentFilter>> activityIntents;
    private final Map<ComponentName, List<IntentFilter>> serviceIntents;
    private final Map<ComponentName, List<IntentFilter>> providerIntents;
    private final Map<ComponentName, List<IntentFilter>> receiverIntents;
    /**
     * Infos generated with flags 0, with normalized process names.
     */
    private final Map<ComponentName, ActivityInfo> activityInfos;
    private final Map<ComponentName, ServiceInfo> serviceInfos;
    private final Map<ComponentName, ProviderInfo> providerInfos;
    private final Map<ComponentName, ActivityInfo> receiverInfos;
    /**
     * HashMaps keyed by name; a duplicate name keeps the last one seen.
     */
    private final Map<String, PermissionInfo> permissions;
    private final Map<String, PermissionGroupInfo> permissionGroups;

    private String packageName;
    /**
     * Private, so only setFlags and getFlags touch it; the walk and generators do not read it.
     */
    private int flags;
    protected File file;
    /**
     * Framework parser instance and the package it produced; subclasses set both in
     * collectComponents before calling the base walk.
     */
    protected Object parsedPackage;
    protected Object packageObject;

    static {
        PackageParser.gidsLoaded = false;
    }

    /**
     * Creates a package parser from the specified file.
     *
     * @param file      package file path
     * @param hostFlags bit 1 collects the components, bit 2 the certificates
     */
    protected PackageParser(final String file, int hostFlags) {
        this.activities = new TreeMap<>(new ComponentNameComparator());
        this.providers = new TreeMap<>(new ComponentNameComparator());
        this.services = new TreeMap<>(new ComponentNameComparator());
        this.receivers = new TreeMap<>(new ComponentNameComparator());
        this.activityIntents = new TreeMap<>(new ComponentNameComparator());
        this.serviceIntents = new TreeMap<>(new ComponentNameComparator());
        this.providerIntents = new TreeMap<>(new ComponentNameComparator());
        this.receiverIntents = new TreeMap<>(new ComponentNameComparator());
        this.activityInfos = new TreeMap<>(new ComponentNameComparator());
        this.serviceInfos = new TreeMap<>(new ComponentNameComparator());
        this.providerInfos = new TreeMap<>(new ComponentNameComparator());
        this.receiverInfos = new TreeMap<>(new ComponentNameComparator());
        this.permissions = new HashMap<String, PermissionInfo>();
        this.permissionGroups = new HashMap<String, PermissionGroupInfo>();
        this.flags = 0;
        this.file = new File(file);
        // Runs during construction with target flags 4. Subclass overrides execute before their
        // own field initializers, so any subclass field they assign must have no initializer or
        // the value is overwritten.
        this.collectComponents(hostFlags, 4);
    }

    /**
     * hostFlags bit 0x2 collects certificates first; bit 0x1 walks activities, receivers, services
     * and providers, then permissions and groups. With neither bit set, only the package name is
     * read.
     */
    protected void collectComponents(final int hostFlags, final int targetFlags) {
        this.packageName = this.getPackageName();
        if ((hostFlags & 0x2) != 0x0) {
            this.collectCertificates();
        }
        if ((hostFlags & 0x1) != 0x0) {
            for (final Object activity : this.getActivityList()) {
                // The key pairs the package name with the component's class name, so lookups must
                // build the same pair.
                final ComponentName key = new ComponentName(this.packageName, getClassName(activity));
                final Map<ComponentName, Object> activities = this.activities;
                synchronized (activities) {
                    this.activities.put(key, activity);
                }
                synchronized (this.activityInfos) {
                    // Generated with flags 0 and normalized by getActivityInfoWithFlags; if the
                    // process name is still empty afterwards, the check below fills in the package
                    // name.
                    final ActivityInfo info = this.getActivityInfoWithFlags(activity, 0);
                    if (TextUtils.isEmpty(info.processName)) {
                        info.processName = info.packageName;
                    }
                    this.activityInfos.put(key, info);
                }
                final List<IntentFilter> filters = getIntentFilters(activity);
                synchronized (this.activityIntents) {
                    this.activityIntents.remove(key);
                    // Copying the filter list means later changes to the parsed component's list
                    // do not reach the cached one.
                    this.activityIntents.put(key, new ArrayList<IntentFilter>(filters));
                }
            }
            // Receivers, services and providers repeat the activity steps with their own maps and
            // generators.
            for (final Object receiver : this.getReceiverList()) {
                final ComponentName key = new ComponentName(this.packageName, getClassName(receiver));
                final Map<ComponentName, Object> receivers = this.receivers;
                synchronized (receivers) {
                    this.receivers.put(key, receiver);
                }
                synchronized (this.receiverInfos) {
                    final ActivityInfo info2 = this.getReceiverInfoWithFlags(receiver, 0);
                    if (TextUtils.isEmpty(info2.processName)) {
                        info2.processName = info2.packageName;
                    }
                    this.receiverInfos.put(key, info2);
                }
                final List<IntentFilter> filters = getIntentFilters(receiver);
                synchronized (this.receiverIntents) {
                    this.receiverIntents.remove(key);
                    this.receiverIntents.put(key, new ArrayList<IntentFilter>(filters));
                }
            }
            for (final Object service : this.getServiceList()) {
                final ComponentName key = new ComponentName(this.packageName, getClassName(service));
                final Map<ComponentName, Object> services = this.services;
                synchronized (services) {
                    this.services.put(key, service);
                }
                synchronized (this.serviceInfos) {
                    final ServiceInfo info3 = this.getServiceInfoWithFlags(service, 0);
                    if (TextUtils.isEmpty(info3.processName)) {
                        info3.processName = info3.packageName;
                    }
                    this.serviceInfos.put(key, info3);
                }
                final List<IntentFilter> filters = getIntentFilters(service);
                synchronized (this.serviceIntents) {
                    this.serviceIntents.remove(key);
                    this.serviceIntents.put(key, new ArrayList<IntentFilter>(filters));
                }
            }
            for (final Object provider : this.getProviderList()) {
                final ComponentName key = new ComponentName(this.packageName, getClassName(provider));
                final Map<ComponentName, Object> providers = this.providers;
                synchronized (providers) {
                    this.providers.put(key, provider);
                }
                synchronized (this.providerInfos) {
                    final ProviderInfo info4 = this.getProviderInfoWithFlags(provider, 0);
                    if (TextUtils.isEmpty(info4.processName)) {
                        info4.processName = info4.packageName;
                    }
                    this.providerInfos.put(key, info4);
                }
                final List<IntentFilter> filters = getIntentFilters(provider);
                synchronized (this.providerIntents) {
                    this.providerIntents.remove(key);
                    this.providerIntents.put(key, new ArrayList<IntentFilter>(filters));
                }
            }
            // Permissions and groups are read straight from the parsed package, and each info
            // object's name becomes the map key.
            for (final Object permission : PackageParserPackageRef.permissions.get(this.packageObject)) {
                final PermissionInfo p = PackageParserPermissionRef.info.get(permission);
                this.permissions.put(p.name, p);
            }
            for (final Object permissionGroup : PackageParserPackageRef.permissionGroups.get(this.packageObject)) {
                final PermissionGroupInfo pg = PackageParserPermissionGroupRef.info.get(permissionGroup);
                this.permissionGroups.put(pg.name, pg);
            }
        }
    }

    /**
     * Creates an appropriate parser for the platform.
     *
     * @param context - Context to load gids (can be null).
     * @param file    - Package file path.
     * @param flags   - Parsing flags.
     * @return A parser.
     */
    public static PackageParser create(final Context context, final String file, final int flags) {
        return createParser(context, file, flags);
    }

    public static PackageParser createParser(final Context context, final String file, final int flags) {
        // gids come from the calling context's own package, not the parsed file; a null context
        // skips the load and leaves gidsLoaded false so a later call can try.
        if (!PackageParser.gidsLoaded && context != null) {
            try {
                PackageParser.gids = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).gids;
            }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            PackageParser.gidsLoaded = true;
        }
        PackageParser parser = null;
        // Newest first: 23 and up PackageLoaderV3, 22 PackageLoaderV2, 21 PackageLoaderV1 falling
        // back to V2 if its constructor throws, 17 to 20 LegacyPackageLoader, 16
        // UserPackageParser, 14 and 15 LegacyPackageParser; below 14 the result is null. Parsing
        // runs inside the constructors, so only the API 21 branch catches parse errors.
        if (Build.VERSION.SDK_INT >= 23) {
            parser = new PackageLoaderV3(file, flags);
        }
        else if (Build.VERSION.SDK_INT >= 22) {
            parser = new PackageLoaderV2(file, flags);
        }
        else if (Build.VERSION.SDK_INT >= 21) {
            try {
                parser = new PackageLoaderV1(file, flags);
            }
            catch (Exception e2) {
                parser = new PackageLoaderV2(file, flags);
            }
        }
        else if (Build.VERSION.SDK_INT >= 17) {
            parser = new LegacyPackageLoader(file, flags);
        }
        else if (Build.VERSION.SDK_INT >= 16) {
            parser = new UserPackageParser(file, flags);
        }
        else if (Build.VERSION.SDK_INT >= 14) {
            parser = new LegacyPackageParser(file, flags);
        }
        return parser;
    }

    /**
     * Collects the certificates the package is signed with.
     */
    public abstract void collectCertificates();

    protected abstract PackageInfo generatePackageInfo(final int p0);

    protected abstract ActivityInfo generateActivityInfo(final Object p0, final int p1);

    protected abstract ApplicationInfo generateApplicationInfo(final int p0);

    protected abstract ActivityInfo generateReceiverInfo(final Object p0, final int p1);

    protected abstract ServiceInfo generateServiceInfo(final Object p0, final int p1);

    protected abstract ProviderInfo generateProviderInfo(final Object p0, final int p1);

    public final File getFile() {
        return this.file;
    }

    /**
     * Returns the raw parsed component, or null if the name was not collected.
     */
    public final Object getActivity(final ComponentName componentName) {
        synchronized (this.activities) {
            return this.activities.get(componentName);
        }
    }

    public final Object getReceiver(final ComponentName componentName) {
        synchronized (this.receivers) {
            return this.receivers.get(componentName);
        }
    }

    public final Object getService(final ComponentName componentName) {
        synchronized (this.services) {
            return this.services.get(componentName);
        }
    }

    public final Object getProvider(final ComponentName componentName) {
        synchronized (this.providers) {
            return this.providers.get(componentName);
        }
    }

    /**
     * Snapshot in comparator order; changing the returned list does not touch the cache.
     */
    public final List<ActivityInfo> getActivities() {
        return new ArrayList<>(this.activityInfos.values());
    }

    public final List<ActivityInfo> getReceivers() {
        return new ArrayList<>(this.receiverInfos.values());
    }

    public final List<ServiceInfo> getServices() {
        return new ArrayList<>(this.serviceInfos.values());
    }

    public final List<ProviderInfo> getProviders() {
        return new ArrayList<>(this.providerInfos.values());
    }

    /**
     * Returns the cached list itself, not a copy, or null for an unknown component.
     */
    public final List<IntentFilter> getActivityIntents(final ComponentName componentName) {
        synchronized (this.activityIntents) {
            return this.activityIntents.get(componentName);
        }
    }

    public final List<IntentFilter> getReceiverIntents(final ComponentName componentName) {
        synchronized (this.receiverIntents) {
            return this.receiverIntents.get(componentName);
        }
    }

    public final List<IntentFilter> getServiceIntents(final ComponentName componentName) {
        synchronized (this.serviceIntents) {
            return this.serviceIntents.get(componentName);
        }
    }

    public final List<IntentFilter> getProviderIntents(final ComponentName componentName) {
        synchronized (this.providerIntents) {
            return this.providerIntents.get(componentName);
        }
    }

    /**
     * Returns the live map, so a caller that modifies it changes this parser's view.
     */
    public final Map<String, PermissionInfo> getPermissions() {
        return this.permissions;
    }

    public final Map<String, PermissionGroupInfo> getPermissionGroups() {
        return this.permissionGroups;
    }

    public final void setFlags(final int flags) {
        this.flags = flags;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final List getActivityList() {
        return PackageParserPackageRef.activities.get(this.packageObject);
    }

    public final List getReceiverList() {
        return PackageParserPackageRef.receivers.get(this.packageObject);
    }

    public final List getServiceList() {
        return PackageParserPackageRef.services.get(this.packageObject);
    }

    public final List getProviderList() {
        return PackageParserPackageRef.providers.get(this.packageObject);
    }

    /**
     * Reads the field on packageObject each time rather than the cached packageName.
     */
    public final String getPackageName() {
        return PackageParserPackageRef.packageName.get(this.packageObject);
    }

    private static String getClassName(final Object component) {
        return PackageParserComponentRef.className.get(component);
    }

    /**
     * Gets the {@link android.content.IntentFilter}s declared in a specified component.
     *
     * @param component - PackageParser.Activity/Provider/Service
     * @return The list of filters.
     */
    private static List<IntentFilter> getIntentFilters(final Object component) {
        return PackageParserComponentRef.intents.get(component);
    }

    public final int getVersionCode() {
        return PackageParserPackageRef.mVersionCode.get(this.packageObject).intValue();
    }

    public final String getSharedUserId() {
        return PackageParserPackageRef.mSharedUserId.get(this.packageObject);
    }

    public final List<String> getRequestedPermissions() {
        return PackageParserPackageRef.requestedPermissions.get(this.packageObject);
    }

    public final Bundle getMetaData() {
        return PackageParserPackageRef.mAppMetaData.get(this.packageObject);
    }

    /**
     * Gets the {@link android.content.pm.ActivityInfo} of an activity or receiver.
     *
     * @param component - PackageParser.Activity
     * @return The info.
     */
    public static ActivityInfo getActivityInfo(final Object component) {
        return (ActivityInfo) normalizeComponentInfo((ComponentInfo) PackageParserActivityRef.info.get(component));
    }

    public static ProviderInfo getProviderInfo(final Object component) {
        return (ProviderInfo) normalizeComponentInfo((ComponentInfo) PackageParserProviderRef.info.get(component));
    }

    public static ServiceInfo getServiceInfo(final Object component) {
        return (ServiceInfo) normalizeComponentInfo((ComponentInfo) PackageParserServiceRef.info.get(component));
    }

    /**
     * Converts the component's filter list to an array; an empty list gives an empty array.
     */
    public static IntentFilter[] getIntentFilterArray(final Object component) {
        return PackageParserComponentRef.intents.get(component).toArray(new IntentFilter[0]);
    }

    public final void setSignatures(final Signature[] array) {
        // Replaces the signatures stored in the parsed package object; from API 28 they are held
        // in its signing details.
        if (Build.VERSION.SDK_INT >= 28) {
            PackageParserPackageRef.mSigningDetails.set(this.packageObject, SigningDetailsRef.ctor.newInstance(array, 1));
        } else {
            PackageParserPackageRef.mSignatures.set(this.packageObject, array);
        }
    }

    /**
     * Only the nested ApplicationInfo is normalized; a null PackageInfo is returned unchanged.
     */
    public final PackageInfo getPackageInfo(final int n) {
        final PackageInfo packageInfo = this.generatePackageInfo(n);
        if (packageInfo != null && packageInfo.applicationInfo != null) {
            normalizeApplicationInfo(packageInfo.applicationInfo);
        }
        return packageInfo;
    }

    public final ApplicationInfo getApplicationInfo(final int n) {
        return normalizeApplicationInfo(this.generateApplicationInfo(n));
    }

    /**
     * The flags go straight to the subclass generator, and the result is normalized in place and
     * returned.
     */
    public final ActivityInfo getActivityInfoWithFlags(final Object o, final int n) {
        return normalizeComponentInfo(this.generateActivityInfo(o, n));
    }

    public final ActivityInfo getReceiverInfoWithFlags(final Object o, final int n) {
        return normalizeComponentInfo(this.generateReceiverInfo(o, n));
    }

    public final ServiceInfo getServiceInfoWithFlags(final Object o, final int n) {
        return normalizeComponentInfo(this.generateServiceInfo(o, n));
    }

    public final ProviderInfo getProviderInfoWithFlags(final Object o, final int n) {
        return normalizeComponentInfo(this.generateProviderInfo(o, n));
    }

    /**
     * Requires a non-null applicationInfo. The application's process name is fixed first, so a
     * component without its own name inherits the adjusted application name; e.g. for package a.b
     * with both names null, both become a.b.
     */
    private static <T extends ComponentInfo> T normalizeComponentInfo(final T t) {
        if (t.applicationInfo.processName == null) {
            t.applicationInfo.processName = t.applicationInfo.packageName;
        }
        else {
            t.applicationInfo.processName = DeviceUtils.joinProcessSuffix(t.applicationInfo.processName, t.applicationInfo.packageName);
        }
        if (t.processName == null) {
            t.processName = t.applicationInfo.processName;
        }
        else {
            t.processName = DeviceUtils.joinProcessSuffix(t.processName, t.packageName);
        }
        return t;
    }

    /**
     * Same rule as for components: a null process name becomes the package name, and any other
     * goes through DeviceUtils.joinProcessSuffix with the package name.
     */
    private static <T extends ApplicationInfo> T normalizeApplicationInfo(final T t) {
        if (t.processName == null) {
            t.processName = t.packageName;
        }
        else {
            t.processName = DeviceUtils.joinProcessSuffix(t.processName, t.packageName);
        }
        return t;
    }

    /**
     * Returns the object that every reflected read in this class goes through.
     */
    public final Object getPackageObject() {
        return this.packageObject;
    }
}
