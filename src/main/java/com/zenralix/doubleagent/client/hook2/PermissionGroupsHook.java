/*
 * Merges the manager's permission groups into the system's list after the real call, keyed by
 * group name.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.content.pm.PermissionGroupInfo;

import com.zenralix.doubleagent.client.DAClientManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PermissionGroupsHook extends MethodHook {
    protected PermissionGroupsHook() {
    }

    @Override
    protected final Object afterInvoke(Object self, Method method, Object[] args, Object result, Context context) {
        List<PermissionGroupInfo> list = (List) result;
        // The merge runs only when the first argument is a String; otherwise the result goes to
        // the base class unchanged.
        if (args == null || args.length <= 0 || !(args[0] instanceof String)) {
            return super.afterInvoke(self, method, args, result, context);
        }
        List<PermissionGroupInfo> allPermissionGroups = DAClientManager.getInstance().getAllPermissionGroups();
        // With no system list, the manager's groups are returned as they are, which may be null.
        if (list == null) {
            return allPermissionGroups;
        }
        if (allPermissionGroups != null && allPermissionGroups.size() > 0) {
            Map map = new HashMap();
            // System entries win on name clashes. For example, system [a, b] and manager [b', c]
            // give a, b and c, with b from the system; the HashMap leaves the order unspecified.
            for (PermissionGroupInfo permissionGroupInfo : list) {
                map.put(permissionGroupInfo.name, permissionGroupInfo);
            }
            for (PermissionGroupInfo permissionGroupInfo : allPermissionGroups) {
                if (!map.containsKey(permissionGroupInfo.name)) {
                    map.put(permissionGroupInfo.name, permissionGroupInfo);
                }
            }
            return new ArrayList(map.values());
        }
        // When the manager has no groups, the system's list is returned as is.
        return result;
    }
}
