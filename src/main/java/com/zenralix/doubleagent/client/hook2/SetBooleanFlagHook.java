/*
 * Passes an Integer session id and a Boolean flag from the first two arguments to
 * PackageInstallerManager.setSessionEnabled. The result is always null, whether or not the manager
 * was called.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import com.zenralix.doubleagent.client.PackageInstallerManager;

import java.lang.reflect.Method;

final class SetBooleanFlagHook extends MethodHook {
    private SetBooleanFlagHook() {
    }

    SetBooleanFlagHook(byte b) {
        this();
    }

    @Override
    protected final boolean beforeInvoke(Object obj, Method method, Object[] objArr, Context context) {
        // Both type checks must pass; for example, (3, true) enables session 3, while (3, "true")
        // calls nothing.
        if (!(objArr == null || !(objArr[0] instanceof Integer) || !(objArr[1] instanceof Boolean))) {
            PackageInstallerManager.getInstance();
            PackageInstallerManager.setSessionEnabled(((Integer) objArr[0]).intValue(), ((Boolean) objArr[1]).booleanValue());
        }
        setResult(null);
        return true;
    }
}
