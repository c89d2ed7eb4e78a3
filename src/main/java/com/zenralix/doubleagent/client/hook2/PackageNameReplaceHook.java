/*
 * Replaces a String at args[0] with the context's package name and returns false.
 * StartActivityAdvancedHook's own beforeInvoke is never called.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

final class PackageNameReplaceHook extends StartActivityAdvancedHook {
    private PackageNameReplaceHook() {
    }

    PackageNameReplaceHook(byte b) {
        this();
    }

    @Override protected final boolean beforeInvoke(Object receiver, Method method, Object[] args, Context context) {
        if(args != null && args.length > 0 && (args[0] instanceof String)) {
            args[0] = context.getPackageName();
        }

        return false;
    }
}
