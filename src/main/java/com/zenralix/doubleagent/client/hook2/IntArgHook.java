/*
 * Passes an Integer first argument to PackageInstallerManager.abandonSession and always sets a
 * null result. With no usable argument, nothing is abandoned and the call still gets a null
 * result.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import com.zenralix.doubleagent.client.PackageInstallerManager;

import java.lang.reflect.Method;

final class IntArgHook extends MethodHook {
    private IntArgHook() {
    }

    IntArgHook(byte b) {
        this();
    }

    @Override
    protected final boolean beforeInvoke(Object obj, Method method, Object[] objArr, Context context) {
        // The manager runs only when a first argument exists and is an Integer.
        if (!(objArr == null || objArr.length <= 0 || !(objArr[0] instanceof Integer))) {
            PackageInstallerManager.getInstance();
            PackageInstallerManager.abandonSession(((Integer) objArr[0]).intValue());
        }
        setResult(null);
        return true;
    }
}
