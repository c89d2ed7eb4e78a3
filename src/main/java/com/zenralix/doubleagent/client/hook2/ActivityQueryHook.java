/*
 * Answers an activity query made with an Intent, a resolved type and flags, using the platform's
 * list merged with DAClientManager's own results. beforeInvoke saves the caller's
 * disabled-components choice and widens the flags. afterInvoke strips disabled entries the caller
 * did not want, then restores the caller's choice in the flags and calls mergeActivities. In that
 * merge, DAClientManager's entries replace every platform entry from the same package.
 * mergeActivities is protected, so a subclass can merge from another query while keeping this
 * filtering.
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
 * 查询Activity，并合并本地应用的查询结果
 */
class ActivityQueryHook extends MethodHook {

    /**
     * Whether the caller set GET_DISABLED_COMPONENTS; beforeInvoke writes it and afterInvoke reads
     * it on the same call.
     */
    private boolean includeDisabled = false;

    private ActivityQueryHook() {

    }

    ActivityQueryHook(byte tag) {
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

                // Captured before the flag is forced on below; once it is forced on, the caller's
                // choice could not be recovered.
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
        // The list is filtered in place, and the same object is what gets merged and returned.
        if (result instanceof List<?>) {
            @SuppressWarnings("unchecked")
            List<ResolveInfo> origin = (List<ResolveInfo>) result;
            list = origin;
            DAClientManager.getInstance().prepareResolveInfos(list);
            Iterator<ResolveInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                ResolveInfo info = iterator.next();
                boolean isEnabled = info.activityInfo.enabled
                        && info.activityInfo.applicationInfo.enabled;
                if (!includeDisabled && !isEnabled) {
                    iterator.remove();
                }
            }
        } else {
            // A non-List result such as null starts from an empty list, so DAClientManager's
            // entries can still be returned.
            list = new ArrayList<ResolveInfo>();
        }

        // By this point args[2] holds the widened flags that beforeInvoke wrote back.
        if (args != null && args.length > 2) {
            if (args[0] instanceof Intent && (args[1] == null || args[1] instanceof String)
                    && args[2] instanceof Integer) {
                Intent intent = (Intent) args[0];
                String resolvedType = (String) args[1];
                int flags = (Integer) args[2];
                // Undoes the widening for the DAClientManager query. Example: the caller passed 0,
                // args[2] now has the bit set, and includeDisabled is false, so the bit is cleared
                // and 0 is passed on.
                flags = includeDisabled ? (flags | PackageManager.GET_DISABLED_COMPONENTS)
                        : (flags & ~PackageManager.GET_DISABLED_COMPONENTS);
                mergeActivities(list, intent, resolvedType, flags);
                // The merged list replaces the result only when the arguments match; otherwise the
                // original result is returned, already filtered if it was a List.
                result = list;
            }
        }
        return result;
    }

    /**
     * Replaces by package: it collects the package names in DAClientManager's list, removes every
     * origin entry from those packages, then appends the remote list. Example: origin [A/x, B/y]
     * and remote [B/z] give [A/x, B/z]. A null or empty remote list leaves origin unchanged.
     * Origin is changed in place, so it must be mutable.
     */
    protected void mergeActivities(List<ResolveInfo> origin, Intent intent, String resolvedType,
                                   int flags) {
        List<ResolveInfo> remoteList = DAClientManager.getInstance().queryIntentActivities(intent,
                resolvedType, flags);
        if (remoteList != null && remoteList.size() > 0) {
            Set<String> remotePackageNames = new HashSet<String>();
            for (ResolveInfo info : remoteList) {
                remotePackageNames.add(info.activityInfo.packageName);
            }
            Iterator<ResolveInfo> iterator = origin.iterator();
            while (iterator.hasNext()) {
                ResolveInfo app = iterator.next();
                if (remotePackageNames.contains(app.activityInfo.packageName)) {
                    iterator.remove();
                }
            }
            origin.addAll(remoteList);
        }
    }
}
