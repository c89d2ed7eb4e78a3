/*
 * Routes a package deletion to the manager and never calls the system. The second argument is
 * passed in the legacy observer slot when it has that type, and as null otherwise.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.content.pm.IPackageDeleteObserver;

import com.zenralix.doubleagent.client.DAClientManager;

import java.lang.reflect.Method;

public final class DeletePackageObserverHook extends MethodHook {
    protected DeletePackageObserverHook() {
    }

    @Override
    protected final boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
        // Requires at least three arguments; with fewer, nothing is deleted, but the call is still
        // skipped.
        if (args != null && args.length > 2 && (args[0] instanceof String)) {
            IPackageDeleteObserver observer = args[1] instanceof IPackageDeleteObserver ? (IPackageDeleteObserver) args[1] : null;
            DAClientManager.getInstance().deletePackage((String) args[0], observer, null);
        }
        setResult(null);
        return true;
    }
}
