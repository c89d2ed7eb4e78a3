/*
 * Puts the client package name in place of the String argument at packageNameIndex, then defers to
 * the base hook.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import com.zenralix.doubleagent.client.ClientProcess;

import java.lang.reflect.Method;

final class PackageNameArgHook3 extends MethodHook {
    private int packageNameIndex;

    public PackageNameArgHook3(int packageNameIndex) {
        this.packageNameIndex = packageNameIndex;
    }

    @Override
    protected final boolean beforeInvoke(Object thiz, Method method, Object[] args, Context context) {
        // An index past the end or a non-String value leaves the arguments unchanged; with index
        // 1, only args[1] is replaced.
        if (args != null && args.length > packageNameIndex && args[packageNameIndex] instanceof String) {
            args[packageNameIndex] = ClientProcess.getPackageName();
        }
        return super.beforeInvoke(thiz, method, args, context);
    }
}
