/*
 * Answers a service query made with an Intent, a resolved type and flags by combining the
 * platform's list with DAClientManager's results. Before the call, the caller's
 * disabled-components choice is stored and the flag is forced on. After the call, entries whose
 * service or application is disabled are removed unless the caller asked for them. mergeServices
 * then queries DAClientManager with the caller's original flag, and its entries displace platform
 * entries from the same packages.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.zenralix.doubleagent.client.DAClientManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 查询Service，并合并本地应用的查询结果
 */

final class ServiceQueryHook extends MethodHook {

    /**
     * Set in beforeInvoke and consumed in afterInvoke; it is meaningful only between those two
     * calls of one invocation.
     */
    private boolean includeDisabled = false;

    private ServiceQueryHook() {

    }

    ServiceQueryHook(byte tag) {
        this();
    }

    @Override
    protected final boolean beforeInvoke(Object receiver, Method method, Object[] args,
                                         Context context) {
        includeDisabled = false;
        if (args != null && args.length > 2) {
            if (args[0] instanceof Intent && (args[1] == null || args[1] instanceof String)
                    && args[2] instanceof Integer) {
                Intent intent = (Intent) args[0];
                String resolvedType = (String) args[1];
                int flags = (Integer) args[2];

                if (resolvedType != null) {
                    intent.setDataAndType(intent.getData(), resolvedType);
                }

                // Read before the flag is forced on; afterwards the original choice would be lost.
                includeDisabled = (flags & PackageManager.GET_DISABLED_COMPONENTS) != 0;

                // 修改flags，Component总是enabled的。
                flags = flags | PackageManager.GET_DISABLED_COMPONENTS;
                args[2] = flags;
            }
        }
        return super.beforeInvoke(receiver, method, args, context);
    }

    @Override
    protected final Object afterInvoke(Object receiver, Method method, Object[] args,
                                       Object result, Context context) {
        List<ResolveInfo> list;
        // Filtering is done in place, so the platform's own list object is what gets merged and
        // returned.
        if (result instanceof List<?>) {
            @SuppressWarnings("unchecked")
            List<ResolveInfo> origin = (List<ResolveInfo>) result;
            list = origin;
            DAClientManager.getInstance().prepareResolveInfos(list);
            Iterator<ResolveInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                ResolveInfo info = iterator.next();
                boolean isEnabled = info.serviceInfo.enabled
                        && info.serviceInfo.applicationInfo.enabled;
                if (!includeDisabled && !isEnabled) {
                    iterator.remove();
                }
            }
        } else {
            // A non-List result such as null starts from an empty list, so DAClientManager's
            // services can still be returned.
            list = new ArrayList<ResolveInfo>();
        }
        if (args != null && args.length > 2) {
            if (args[0] instanceof Intent && (args[1] == null || args[1] instanceof String)
                    && args[2] instanceof Integer) {
                Intent intent = (Intent) args[0];
                String resolvedType = (String) args[1];
                int flags = (Integer) args[2];
                // Example: a caller passing 0 had args[2] widened to GET_DISABLED_COMPONENTS; with
                // includeDisabled false the bit is cleared again, giving 0.
                flags = includeDisabled ? (flags | PackageManager.GET_DISABLED_COMPONENTS)
                        : (flags & ~PackageManager.GET_DISABLED_COMPONENTS);
                mergeServices(list, intent, resolvedType, flags);
                // Only matching arguments replace the result; otherwise the original result is
                // returned.
                result = list;
            }
        }
        return result;
    }

    /**
     * Collects service package names from DAClientManager's list, removes every origin entry from
     * those packages, then appends the remote list. Example: origin [A/s1, B/s2] and remote [B/s3]
     * give [A/s1, B/s3]. Origin is modified in place.
     */
    private static void mergeServices(List<ResolveInfo> origin, Intent intent, String resolvedType,
                                      int flags) {
        List<ResolveInfo> remoteList = DAClientManager.getInstance().queryIntentServices(intent,
                resolvedType, flags);
        if (remoteList != null && remoteList.size() > 0) {
            Set<String> remotePackageNames = new HashSet<String>();
            for (ResolveInfo info : remoteList) {
                remotePackageNames.add(info.serviceInfo.packageName);
            }
            Iterator<ResolveInfo> iterator = origin.iterator();
            while (iterator.hasNext()) {
                ResolveInfo app = iterator.next();
                if (remotePackageNames.contains(app.serviceInfo.packageName)) {
                    iterator.remove();
                }
            }
            origin.addAll(remoteList);
        }
    }

}
