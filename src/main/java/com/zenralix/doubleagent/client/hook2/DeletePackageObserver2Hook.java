/*
 * Routes a package deletion to the manager and never calls the system. The second argument is
 * passed as the newer-style observer when it has that type, and as null otherwise.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.content.pm.IPackageDeleteObserver2;

import com.zenralix.doubleagent.client.DAClientManager;

import java.lang.reflect.Method;

public final class DeletePackageObserver2Hook extends MethodHook {
    protected DeletePackageObserver2Hook() {
    }

    @Override
    protected final boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
        // Requires at least three arguments; with fewer, nothing is deleted, but the call is still
        // skipped.
        if (args != null && args.length > 2 && (args[0] instanceof String)) {
            IPackageDeleteObserver2 observer = args[1] instanceof IPackageDeleteObserver2 ? (IPackageDeleteObserver2) args[1] : null;
            DAClientManager.getInstance().deletePackage((String) args[0], null, observer);
        }
        setResult(null);
        return true;
    }
}
