/*
 * Reports a package the manager holds by returning 1 without calling the system; for other
 * packages the system is asked.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import com.zenralix.doubleagent.client.DAClientManager;

import java.lang.reflect.Method;

final class PackageInstalledHook extends MethodHook {
    private PackageInstalledHook() {
    }

    PackageInstalledHook(byte b) {
        this();
    }

    @Override
    protected final boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
        // Needs a String package name as the first argument; otherwise default handling applies.
        if (args != null && args.length > 0 && (args[0] instanceof String)) {
            String packageName = (String) args[0];
            if (DAClientManager.getInstance().containsPackage(packageName)) {
                setResult(Integer.valueOf(1));
                return true;
            }
        }
        return super.beforeInvoke(self, method, args, context);
    }
}
