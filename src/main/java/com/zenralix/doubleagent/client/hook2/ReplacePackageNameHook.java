/*
 * Rewrites the second argument, when it is a String, to the calling context's package name, then
 * hands the call on to default handling.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

public final class ReplacePackageNameHook extends MethodHook {
    protected ReplacePackageNameHook() {
    }

    @Override
    protected final boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
        if (args != null && args.length > 1 && (args[1] instanceof String)) {
            // A null or non-String second argument is left untouched.
            args[1] = context.getPackageName();
        }
        return super.beforeInvoke(self, method, args, context);
    }
}
