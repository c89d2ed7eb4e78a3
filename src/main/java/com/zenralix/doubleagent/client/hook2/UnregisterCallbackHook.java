/*
 * Finds an IPackageInstallerCallback among the arguments and unregisters it from
 * PackageInstallerManager, mirroring RegisterCallbackHook. A negative index skips the manager
 * call. The result is null in both cases.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.content.pm.IPackageInstallerCallback;

import com.zenralix.doubleagent.client.PackageInstallerManager;

import java.lang.reflect.Method;

final class UnregisterCallbackHook extends MethodHook {
    private UnregisterCallbackHook() {
    }

    UnregisterCallbackHook(byte b) {
        this();
    }

    @Override
    protected final boolean beforeInvoke(Object obj, Method method, Object[] objArr, Context context) {
        // The search starts at index 0, as in RegisterCallbackHook, so both hooks find the same
        // callback for the same arguments.
        int argIndex = BaseServiceProxy.findArgIndex(objArr, IPackageInstallerCallback.class, 0);
        if (argIndex >= 0) {
            PackageInstallerManager.getInstance();
            PackageInstallerManager.unregisterCallback((IPackageInstallerCallback) objArr[argIndex]);
        }
        setResult(null);
        return true;
    }
}
