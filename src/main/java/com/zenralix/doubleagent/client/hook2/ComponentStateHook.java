/*
 * Sends a component enabled-state change to DAClientManager when DAClientManager contains the
 * component's package, and does nothing with it otherwise. Every path, including arguments that do
 * not match, sets a null result and returns true. The base beforeInvoke is therefore never
 * reached.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.ComponentName;
import android.content.Context;

import com.zenralix.doubleagent.client.DAClientManager;

import java.lang.reflect.Method;

/**
 * 处理setComponentEnabledSetting方法Hook
 */
final class ComponentStateHook extends MethodHook {

    private ComponentStateHook() {

    }

    ComponentStateHook(byte tag) {
        this();
    }

    @Override
    protected final boolean beforeInvoke(Object receiver, Method method, Object[] args,
                                         Context context) {
        if (args != null && (args.length > 2)) {
            if ((args[0] instanceof ComponentName) && args[1] instanceof Integer
                    && args[2] instanceof Integer) {
                ComponentName component = (ComponentName) args[0];
                int newState = (Integer) args[1];
                int flags = (Integer) args[2];
                DAClientManager manager = DAClientManager.getInstance();
                // Components from other packages are ignored silently rather than passed on.
                if (manager.containsPackage(component.getPackageName())) {
                    manager.setComponentEnabledSetting(component, newState, flags);
                }
            }
        }
        setResult(null);
        return true;
    }
}
