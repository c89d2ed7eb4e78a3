/*
 * Replaces any String at args[2] with the context's package name, without checking its value,
 * before the superclass handles the call.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

final class PackageNameArgTwoHook extends MethodHook {
    private PackageNameArgTwoHook() {
    }

    PackageNameArgTwoHook(byte b) {
        this();
    }

    @Override protected final boolean beforeInvoke(Object receiver, Method method, Object[] args, Context context) {
        if(args != null && args.length > 2 && (args[2] instanceof String)) {
            args[2] = context.getPackageName();
        }

        return super.beforeInvoke(receiver, method, args, context);
    }
}
