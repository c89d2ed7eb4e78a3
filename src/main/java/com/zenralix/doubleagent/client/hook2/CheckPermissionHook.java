/*
 * Answers permission checks for packages the manager holds and leaves all other packages to the
 * system.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import com.zenralix.doubleagent.client.DAClientManager;

import java.lang.reflect.Method;

final class CheckPermissionHook extends MethodHook {
    private CheckPermissionHook() {
    }

    CheckPermissionHook(byte b) {
        this();
    }

    @Override
    protected final boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
        // Expects the permission name first and the package name second; any other argument shape
        // goes to default handling.
        if (args != null && args.length > 1 && (args[0] instanceof String) && (args[1] instanceof String)) {
            String permission = (String) args[0];
            String packageName = (String) args[1];
            // For a managed package, the manager's integer result replaces the real call entirely.
            if (DAClientManager.getInstance().containsPackage(packageName)) {
                setResult(Integer.valueOf(DAClientManager.getInstance().checkPermission(permission, packageName)));
                return true;
            }
        }
        return super.beforeInvoke(self, method, args, context);
    }
}
