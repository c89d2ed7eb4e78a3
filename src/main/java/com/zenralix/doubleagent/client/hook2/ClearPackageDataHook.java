/*
 * Skips the real clear-data call and tells the observer in the second argument that removal
 * succeeded for the named package.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

import reflection.android.pm.observer.PackageDataObserverMirror;

final class ClearPackageDataHook extends MethodHook {
    private ClearPackageDataHook() {
    }

    ClearPackageDataHook(byte b) {
        this();
    }

    @Override
    protected final boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
        if (args != null && args.length > 1 && (args[0] instanceof String)) {
            String packageName = (String) args[0];
            if (args[1] != null) {
                PackageDataObserverMirror.onRemoveCompleted.invoke(args[1], packageName, true);
            }
        }
        // The real call is skipped even when the arguments do not have the expected shape.
        setResult(null);
        return true;
    }
}
