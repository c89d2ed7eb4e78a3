/*
 * Replaces args[1] with the context's package name when it names a package DAClientManager
 * contains, then lets the superclass handle the call.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import com.zenralix.doubleagent.client.DAClientManager;

import java.lang.reflect.Method;

final class PackageNameArgHook2 extends MethodHook {
    private PackageNameArgHook2() {
    }

    PackageNameArgHook2(byte b) {
        this();
    }

    @Override protected final boolean beforeInvoke(Object receiver, Method method, Object[] args, Context context) {
        if(args != null && args.length > 1 && (args[1] instanceof String)) {
            String packageName = (String)args[1];
            // Package names that DAClientManager does not contain are passed through unchanged.
            if(DAClientManager.getInstance().containsPackage(packageName)) {
                args[1] = context.getPackageName();
            }
        }

        return super.beforeInvoke(receiver, method, args, context);
    }
}
