/*
 * Looks up one component's info, answering from the manager first. Otherwise the system is asked
 * with an extra flag so disabled components come back, and afterInvoke hides them again unless the
 * caller asked for them. The flagAdded field carries that decision from beforeInvoke to
 * afterInvoke, so the two must run as a pair on the same instance.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ComponentInfo;

import com.zenralix.doubleagent.client.DAClientManager;

import java.lang.reflect.Method;

class ComponentEnabledHook extends MethodHook {
    /**
     * True only when the caller's own flags already held 512, so disabled results are kept; it is
     * reset at the start of every call.
     */
    private boolean flagAdded;

    private ComponentEnabledHook() {
    }

    ComponentEnabledHook(byte b) {
        this();
    }

    @Override
    protected final boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
        this.flagAdded = false;
        if (args != null && args.length > 1 && (args[0] instanceof ComponentName) && (args[1] instanceof Integer)) {
            ComponentName componentName = (ComponentName) args[0];
            int flags = ((Integer) args[1]).intValue();
            ComponentInfo componentInfo = getComponentInfo(componentName, flags);
            if (componentInfo != null) {
                setResult(componentInfo);
                return true;
            } else if ((flags & 512) != 0) {
                this.flagAdded = true;
            } else {
                args[1] = Integer.valueOf(flags | 512);
                this.flagAdded = false;
            }
        }
        return super.beforeInvoke(self, method, args, context);
    }

    @Override
    protected final Object afterInvoke(Object self, Method method, Object[] args, Object result, Context context) {
        if (result instanceof ComponentInfo) {
            ComponentInfo componentInfo = (ComponentInfo) result;
            DAClientManager.getInstance().prepareComponentInfos(new ComponentInfo[]{componentInfo});
            // A component counts as disabled if it or its application is disabled. Such a result
            // becomes null only when the caller did not ask for disabled components.
            boolean enabled = componentInfo.enabled && componentInfo.applicationInfo.enabled;
            if (!this.flagAdded && !enabled) {
                result = null;
            }
        }
        return result;
    }

    /**
     * Overridable lookup used before the system is asked; this version queries the manager for
     * activities.
     */
    protected ComponentInfo getComponentInfo(ComponentName componentName, int i) {
        return DAClientManager.getInstance().getActivityInfo2(componentName, i);
    }
}
