/*
 * Intercepts a lookup of one application's info by package name. Before the real call it hides
 * blocked packages by returning null. When a package name and an Integer second argument are
 * given, it answers from the manager's own records. After the real call it passes any
 * ApplicationInfo the system returned to the manager for preparation.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.zenralix.doubleagent.client.DAClientManager;
import com.zenralix.doubleagent.client.hook.policy.VisibilityRules;

import java.lang.reflect.Method;

public final class ApplicationInfoHook extends MethodHook {
    protected ApplicationInfoHook() {
    }

    @Override
    protected final boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
        if (args != null && args.length > 0 && (args[0] instanceof String)) {
            String packageName = (String) args[0];
            // A blocked package reads as absent, and the real call is skipped.
            if (VisibilityRules.isBlockedPackage(packageName)) {
                setResult(null);
                return true;
            }
            if (args.length > 1 && (args[1] instanceof Integer)) {
                ApplicationInfo applicationInfo = DAClientManager.getInstance().getApplicationInfo2(packageName, ((Integer) args[1]).intValue());
                // With no record from the manager (null), the call falls through to default
                // handling and then to the system.
                if (applicationInfo != null) {
                    setResult(applicationInfo);
                    return true;
                }
            }
        }
        return super.beforeInvoke(self, method, args, context);
    }

    @Override
    protected final Object afterInvoke(Object self, Method method, Object[] args, Object result, Context context) {
        // Only a single ApplicationInfo result is prepared, wrapped in a one-element array; any
        // other result passes through untouched.
        if (result instanceof ApplicationInfo) {
            DAClientManager.getInstance().prepareApplicationInfos(new ApplicationInfo[]{(ApplicationInfo) result});
        }
        return result;
    }
}
