/*
 * Sets a session label through PackageInstallerManager.setSessionLabel from an Integer id and an
 * optional String. The result is always null, whether or not the manager was called.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import com.zenralix.doubleagent.client.PackageInstallerManager;

import java.lang.reflect.Method;

final class SetStringHook extends MethodHook {
    private SetStringHook() {
    }

    SetStringHook(byte b) {
        this();
    }

    @Override
    protected final boolean beforeInvoke(Object obj, Method method, Object[] objArr, Context context) {
        if (objArr != null && objArr.length >= 2 && (objArr[0] instanceof Integer)) {
            // A non-String second argument clears the label to null instead of skipping; for
            // example, (5, 42) passes null for session 5.
            String label = (objArr[1] instanceof String) ? (String) objArr[1] : null;
            PackageInstallerManager.getInstance();
            PackageInstallerManager.setSessionLabel(((Integer) objArr[0]).intValue(), label);
        }
        setResult(null);
        return true;
    }
}
