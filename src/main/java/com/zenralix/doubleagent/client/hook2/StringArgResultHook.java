/*
 * Answers a hooked call with PackageInstallerManager.getSessionsForPackage for a String argument
 * located by findArgIndex.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import com.zenralix.doubleagent.client.PackageInstallerManager;

import java.lang.reflect.Method;

final class StringArgResultHook extends MethodHook {
    private StringArgResultHook() {
    }

    StringArgResultHook(byte b) {
        this();
    }

    @Override
    protected final boolean beforeInvoke(Object obj, Method method, Object[] objArr, Context context) {
        int argIndex = BaseServiceProxy.findArgIndex(objArr, String.class, 0);
        // A result is set only when a String argument is found; otherwise the hook returns without
        // setting one.
        if (argIndex >= 0) {
            PackageInstallerManager.getInstance();
            setResult(PackageInstallerManager.getSessionsForPackage((String) objArr[argIndex]));
        }
        return true;
    }
}
