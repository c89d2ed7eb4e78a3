/*
 * Reports a component's enabled state before the system is asked: the manager's value for packages
 * it holds, and 2 for blocked packages.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.ComponentName;
import android.content.Context;

import com.zenralix.doubleagent.client.DAClientManager;
import com.zenralix.doubleagent.client.hook.policy.VisibilityRules;

import java.lang.reflect.Method;

final class ComponentEnabledStateHook extends MethodHook {
    private ComponentEnabledStateHook() {
    }

    ComponentEnabledStateHook(byte b) {
        this();
    }

    @Override
    protected final boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
        if (args != null && args.length > 0 && (args[0] instanceof ComponentName)) {
            ComponentName componentName = (ComponentName) args[0];
            DAClientManager manager = DAClientManager.getInstance();
            // The manager check runs first, so a package that is both held and blocked gets the
            // manager's state.
            if (manager.containsPackage(componentName.getPackageName())) {
                setResult(Integer.valueOf(manager.getComponentEnabledState(componentName)));
                return true;
            } else if (VisibilityRules.isBlockedPackage(componentName.getPackageName())) {
                // 2 is PackageManager.COMPONENT_ENABLED_STATE_DISABLED, so a blocked package's
                // components read as disabled.
                setResult(Integer.valueOf(2));
                return true;
            }
        }
        return super.beforeInvoke(self, method, args, context);
    }
}
