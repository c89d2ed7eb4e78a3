package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageInstaller;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;

import com.zenralix.doubleagent.client.hook.policy.VisibilityRules;

import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.List;

/**
 * The package manager as a clone sees it: the clone packages are merged into the device's
 * packages, and packages blocked for the clone look absent. The installer it hands out is wrapped
 * too, so the clone's install sessions go to the container.
 */
public final class PackageManagerProxy extends BaseServiceProxy {
    // The real binder, which asBinder answers.
    IBinder value;

    protected PackageManagerProxy(Context context, IInterface service) {
        super(context, service);
        value = service.asBinder();
    }

    @Override
    protected final void initHooks() {
        hooks.put("asBinder", new ResultFieldHook(this, (byte) 0));
        hooks.put("getApplicationInfo", new ApplicationInfoHook());
        hooks.put("getActivityInfo", new ComponentEnabledHook((byte) 0));
        hooks.put("getInstalledPackages", new PackageInfoListHook((byte) 0));
        hooks.put("getInstalledApplications", new ApplicationInfoListHook((byte) 0));
        hooks.put("queryIntentActivities", new ActivityQueryHook((byte) 0));
        hooks.put("queryIntentActivityOptions", new ActivityListFilterHook((byte) 0));
        hooks.put("queryIntentReceivers", new ReceiverQueryHook((byte) 0));
        hooks.put("queryIntentServices", new ServiceQueryHook((byte) 0));
        hooks.put("queryIntentContentProviders", new ProviderQueryHook((byte) 0));
        hooks.put("resolveIntent", new ActivityResolveHook((byte) 0));
        hooks.put("resolveService", new ServiceResolveHook((byte) 0));
        hooks.put("resolveContentProvider", new ProviderLookupHook((byte) 0));
        hooks.put("queryContentProviders", new ProviderInfoListHook((byte) 0));
        hooks.put("checkPermission", new CheckPermissionHook((byte) 0));
        hooks.put("checkSignatures", new CheckSignaturesHook((byte) 0));
        hooks.put("getPermissionFlags", new ReplacePackageNameHook());
        hooks.put("getAllPermissionGroups", new PermissionGroupsHook());
        hooks.put("queryPermissionsByGroup", new PermissionListHook());
        hooks.put("getComponentEnabledSetting", new ComponentEnabledStateHook((byte) 0));
        hooks.put("setComponentEnabledSetting", new ComponentStateHook((byte) 0));
        hooks.put("getApplicationEnabledSetting", new PackageInstalledHook((byte) 0));
        hooks.put("getApplicationHiddenSettingAsUser", new HiddenPackageHook());
        hooks.put("getInstallerPackageName", new PackageAliasHook((byte) 0));
        hooks.put("setInstallerPackageName", new PackageNameArgHook2((byte) 0));
        hooks.put("queryInstrumentation", new HiddenPackageListHook((byte) 0));
        hooks.put("getInstrumentationInfo", new InstrumentationInfoHook((byte) 0));
        hooks.put("canForwardTo", new SameIntArgsHook());
        hooks.put("clearApplicationUserData", new ClearPackageDataHook((byte) 0));
        hooks.put("deleteApplicationCacheFiles", new DeletePackageHook((byte) 0));
        hooks.put("freeStorageAndNotify", new NotifyRemoveCompletedHook());
        hooks.put("freeStorage", new SendIntentSenderHook());
        hooks.put("deletePackageAsUser", new DeletePackageObserverHook());
        hooks.put("deletePackage", new DeletePackageObserver2Hook());
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                IPackageInstaller installer = ((IPackageManager) base).getPackageInstaller();
                if (installer != null) {
                    hooks.put("getPackageInstaller", new FieldReturnHook(Proxy.newProxyInstance(installer.getClass().getClassLoader(),
                            new Class[]{IPackageInstaller.class}, new PackageInstallerProxy(context, installer))));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Drops the packages blocked for the clone from a package list. */
    static void removeBlockedPackages(List<PackageInfo> list) {
        for (Iterator<PackageInfo> iterator = list != null ? list.iterator() : null; iterator != null && iterator.hasNext(); ) {
            if (VisibilityRules.isBlockedPackage(iterator.next().packageName)) {
                iterator.remove();
            }
        }
    }

    /** Drops the packages blocked for the clone from an application list. */
    static void removeBlockedApplications(List<ApplicationInfo> list) {
        for (Iterator<ApplicationInfo> iterator = list != null ? list.iterator() : null; iterator != null && iterator.hasNext(); ) {
            if (VisibilityRules.isBlockedPackage(iterator.next().packageName)) {
                iterator.remove();
            }
        }
    }
}
