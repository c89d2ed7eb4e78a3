/*
 * Answers a hooked session-info query with PackageInstallerManager.getSessionInfo, keyed by the
 * Integer first argument. A missing or non-Integer argument gives a null result without asking the
 * manager.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import com.zenralix.doubleagent.client.PackageInstallerManager;

import java.lang.reflect.Method;

final class GetSessionInfoHook extends MethodHook {
    private GetSessionInfoHook() {
    }

    GetSessionInfoHook(byte b) {
        this();
    }

    @Override
    protected final boolean beforeInvoke(Object obj, Method method, Object[] objArr, Context context) {
        // The manager is asked only when the first argument is an Integer.
        if (objArr == null || objArr.length <= 0 || !(objArr[0] instanceof Integer)) {
            setResult(null);
        } else {
            PackageInstallerManager.getInstance();
            setResult(PackageInstallerManager.getSessionInfo(((Integer) objArr[0]).intValue()));
        }
        return true;
    }
}
