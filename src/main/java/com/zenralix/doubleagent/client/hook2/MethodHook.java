package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import com.zenralix.doubleagent.client.DAClientManager;

import java.lang.reflect.Method;

/**
 * Handles one binder method of a service proxy. beforeInvoke runs first: true skips the real call
 * and the proxy returns the value given to setResult; false makes the proxy call the real service
 * with the (possibly edited) arguments and pass its result through afterInvoke. The receiver given
 * to both is the real service. One instance serves calls from many binder threads, so the result
 * is kept per thread.
 */
public class MethodHook {
    private final ThreadLocal<Object> result = new ThreadLocal<>();

    protected boolean beforeInvoke(Object who, Method method, Object[] args, Context context) {
        return false;
    }

    protected Object afterInvoke(Object who, Method method, Object[] args, Object result, Context context) {
        return result;
    }

    protected final void setResult(Object value) {
        result.set(value);
    }

    final Object takeResult() {
        Object value = result.get();
        result.remove();
        return value;
    }

    /** The first String argument that names a clone's own package becomes the host's, which the system knows. */
    public static MethodHook newDefaultHook() {
        return new CallingPackageHook(false);
    }

    /** As newDefaultHook, searching the String arguments from the last. */
    public static MethodHook newDefaultHookForSubscriber() {
        return new CallingPackageHook(true);
    }

    private static final class CallingPackageHook extends MethodHook {
        private final boolean last;

        CallingPackageHook(boolean last) {
            this.last = last;
        }

        @Override
        protected boolean beforeInvoke(Object who, Method method, Object[] args, Context context) {
            for (int i = 0; args != null && i < args.length; i++) {
                int index = last ? args.length - 1 - i : i;
                if (args[index] instanceof String && DAClientManager.getInstance().containsPackage((String) args[index])) {
                    args[index] = context.getPackageName();
                    break;
                }
            }
            return false;
        }
    }
}
