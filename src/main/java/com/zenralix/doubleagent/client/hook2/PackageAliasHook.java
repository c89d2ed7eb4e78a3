/*
 * Answers a package-name lookup with the manager's alias for that package instead of the system's
 * answer.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import com.zenralix.doubleagent.client.DAClientManager;

import java.lang.reflect.Method;

final class PackageAliasHook extends MethodHook {
    private PackageAliasHook() {
    }

    PackageAliasHook(byte b) {
        this();
    }

    @Override
    protected final boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
        if (args == null || args.length <= 0 || !(args[0] instanceof String)) {
            return super.beforeInvoke(self, method, args, context);
        }
        // The manager's answer, even null, is returned without calling the system; only a String
        // first argument gets here.
        setResult(DAClientManager.getInstance().getPackageAlias((String) args[0]));
        return true;
    }
}
