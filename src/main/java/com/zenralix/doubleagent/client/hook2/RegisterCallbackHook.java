/*
 * Finds an IPackageInstallerCallback among the arguments and registers it with
 * PackageInstallerManager. A negative index means no callback was found and nothing is registered.
 * The result is null either way.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.content.pm.IPackageInstallerCallback;

import com.zenralix.doubleagent.client.PackageInstallerManager;

import java.lang.reflect.Method;

final class RegisterCallbackHook extends MethodHook {
    private RegisterCallbackHook() {
    }

    RegisterCallbackHook(byte b) {
        this();
    }

    @Override
    protected final boolean beforeInvoke(Object obj, Method method, Object[] objArr, Context context) {
        // The index returned by findArgIndex selects the argument, so the cast below matches the
        // requested type.
        int argIndex = BaseServiceProxy.findArgIndex(objArr, IPackageInstallerCallback.class, 0);
        if (argIndex >= 0) {
            PackageInstallerManager.getInstance();
            PackageInstallerManager.registerCallback((IPackageInstallerCallback) objArr[argIndex]);
        }
        setResult(null);
        return true;
    }
}
