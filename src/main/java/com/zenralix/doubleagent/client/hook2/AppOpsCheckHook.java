/*
 * Rewrites the uid and package arguments of app-ops calls for packages DAClientManager holds, so
 * the service sees this process's uid and the client package instead.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.Process;

import com.zenralix.doubleagent.client.ClientProcess;
import com.zenralix.doubleagent.client.DAClientManager;
import com.zenralix.doubleagent.client.hook.policy.PackageWhitelist;

import java.lang.reflect.Method;

final class AppOpsCheckHook extends MethodHook {
    /**
     * Index of the uid argument; the package name must follow at opIndex + 1. With opIndex 1,
     * args[1] must be an Integer and args[2] a String.
     */
    private int opIndex;

    public AppOpsCheckHook(int opIndex) {
        this.opIndex = opIndex;
    }

    @Override
    protected final boolean beforeInvoke(Object thiz, Method method, Object[] args, Context context) {
        if (args != null && args.length > opIndex + 1 && args[opIndex] instanceof Integer && args[opIndex + 1] instanceof String) {
            int uid = (Integer) args[opIndex];
            String packageName = (String) args[opIndex + 1];
            if (DAClientManager.getInstance().containsPackage(packageName)) {

                args[opIndex] = Process.myUid();
                args[opIndex + 1] = ClientProcess.getPackageName();
                // The uid compared here is the one read before the swap. If the provider authority
                // is outside the whitelist set, and the original package is in it with this
                // process's uid, the call is answered with 2 and the service is never called.
                if (!PackageWhitelist.allGooglePackages.contains(ClientProcess.getProviderAuthority())) {
                    if (PackageWhitelist.allGooglePackages.contains(packageName)
                            && uid == Process.myUid()) {
                        setResult(2);
                        return true;
                    }
                }
            }
        }

        return super.beforeInvoke(thiz, method, args, context);
    }
}
