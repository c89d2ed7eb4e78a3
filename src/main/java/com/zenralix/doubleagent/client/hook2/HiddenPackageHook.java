/*
 * Answers false when the first argument is a package name that DAClientManager contains. Calls
 * with no arguments, a non-String first argument or an unknown package go to the base
 * beforeInvoke.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import com.zenralix.doubleagent.client.DAClientManager;

import java.lang.reflect.Method;

/**
 * 本地应用的包直接返回false
 *
 */
public final class HiddenPackageHook extends MethodHook {

    protected HiddenPackageHook() {

    }

    @Override
    protected final boolean beforeInvoke(Object receiver, Method method, Object[] args, Context context) {
        if (args != null && args.length > 0 && args[0] instanceof String) {
            String packageName = (String) args[0];
            // Only membership in DAClientManager decides; the other arguments and the Context are
            // not read.
            if (DAClientManager.getInstance().containsPackage(packageName)) {
                setResult(Boolean.valueOf(false));
                return true;
            }
        }
        return super.beforeInvoke(receiver, method, args, context);
    }
}
