/*
 * After the platform lists the permissions of the group named by the first argument, adds
 * DAClientManager's permissions for that group. Duplicates are removed by permission name, and the
 * platform's entry wins.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.content.pm.PermissionInfo;

import com.zenralix.doubleagent.client.DAClientManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合并本地应用在该权限组中的权限
 *
 */

public final class PermissionListHook extends MethodHook {

    protected PermissionListHook() {

    }

    @SuppressWarnings("unchecked")
    @Override
    protected final Object afterInvoke(Object receiver, Method method, Object[] args,
                                       Object result, Context context) {
        List<PermissionInfo> list = (List<PermissionInfo>) result;
        if (args != null && args.length > 0) {
            if (args[0] instanceof String) {
                String permissionGroup = (String) args[0];
                List<PermissionInfo> localPermissions = DAClientManager.getInstance()
                        .queryPermissionsByGroup(permissionGroup);
                // A null platform list is replaced by the local list as it is, which may itself be
                // null.
                if (list == null) {
                    result = localPermissions;
                } else if (localPermissions != null && localPermissions.size() > 0) {
                    // Example: platform [p1, p2] and local [p2', p3] give p1, p2 and p3, with p2
                    // coming from the platform. The output order follows HashMap iteration, not
                    // input order.
                    Map<String, PermissionInfo> filter = new HashMap<String, PermissionInfo>();
                    for (PermissionInfo info : list) {
                        filter.put(info.name, info);
                    }
                    for (PermissionInfo info : localPermissions) {
                        if (!filter.containsKey(info.name)) {
                            filter.put(info.name, info);
                        }
                    }
                    result = new ArrayList<PermissionInfo>(filter.values());
                }
                // Returns here whenever the first argument is a String, even when nothing was
                // merged; only other calls reach the base afterInvoke.
                return result;
            }
        }
        return super.afterInvoke(receiver, method, args, result, context);
    }

}
