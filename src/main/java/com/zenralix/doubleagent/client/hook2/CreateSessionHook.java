/*
 * Answers a hooked session-creation call with PackageInstallerManager's result instead of the
 * framework's. When the first two arguments are a PackageInstaller.SessionParams and a String, the
 * result is the id returned by createSession. Otherwise the result is -1.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.content.pm.PackageInstaller;

import com.zenralix.doubleagent.client.PackageInstallerManager;

import java.lang.reflect.Method;

final class CreateSessionHook extends MethodHook {
    private CreateSessionHook() {
    }

    CreateSessionHook(byte b) {
        this();
    }

    @Override
    protected final boolean beforeInvoke(Object obj, Method method, Object[] objArr, Context context) {
        // Too few arguments, a null array or wrong types all fall through to the -1 result.
        if (objArr == null || objArr.length < 2 || !(objArr[0] instanceof PackageInstaller.SessionParams) || !(objArr[1] instanceof String)) {
            setResult(Integer.valueOf(-1));
        } else {
            PackageInstaller.SessionParams params = (PackageInstaller.SessionParams) objArr[0];
            // The instance is not used; createSession is called statically.
            PackageInstallerManager.getInstance();
            setResult(Integer.valueOf(PackageInstallerManager.createSession(params, (String) objArr[1])));
        }
        return true;
    }
}
