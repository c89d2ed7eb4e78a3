/*
 * Swallows a package removal call and reports success to the observer in the second argument,
 * without removing anything through the system.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import com.zenralix.doubleagent.client.DAClientManager;

import java.lang.reflect.Method;

import reflection.android.pm.observer.PackageDataObserverMirror;

final class DeletePackageHook extends MethodHook {
    private DeletePackageHook() {
    }

    DeletePackageHook(byte b) {
        this();
    }

    @Override
    protected final boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
        if (args != null && args.length > 1 && (args[0] instanceof String)) {
            String packageName = (String) args[0];
            if (DAClientManager.getInstance().containsPackage(packageName)) {
                // For a managed package, the manager's status is queried and its result discarded.
                DAClientManager.getInstance().getPackageStatus(packageName);
            }
            if (args[1] != null) {
                PackageDataObserverMirror.onRemoveCompleted.invoke(args[1], packageName, true);
            }
        }
        // The call is skipped even when the arguments do not match the expected shape.
        setResult(null);
        return true;
    }
}
