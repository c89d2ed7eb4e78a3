/*
 * Skips the real call and tells the first data-observer argument that removal succeeded for the
 * calling context's own package.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

import reflection.android.pm.observer.PackageDataObserverMirror;

public final class NotifyRemoveCompletedHook extends MethodHook {
    protected NotifyRemoveCompletedHook() {
    }

    @Override
    protected final boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
        // The base handler runs first and its return value is ignored.
        super.beforeInvoke(self, method, args, context);
        int index = BaseServiceProxy.findArgIndex(args, PackageDataObserverMirror.Class, 0);
        // A negative index means no argument is a data observer, so no one is notified.
        if (index >= 0) {
            PackageDataObserverMirror.onRemoveCompleted.invoke(args[index], context.getPackageName(), true);
        }
        setResult(null);
        return true;
    }
}
