package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IInterface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The handler behind a system service proxy: each binder method name in hooks gets its MethodHook,
 * every other method reaches the real service unchanged. Subclasses fill hooks in initHooks, which
 * the constructor calls.
 */
public class BaseServiceProxy implements InvocationHandler {
    protected final Map<String, MethodHook> hooks = new HashMap<>();
    protected final Context context;
    protected final IInterface base;

    public BaseServiceProxy(Context context, IInterface base) {
        this.context = context;
        this.base = base;
        initHooks();
    }

    protected void initHooks() {
    }

    protected boolean isEnabled() {
        return true;
    }

    /** Index of the first argument from start on that is an instance of type, or -1. */
    public static int findArgIndex(Object[] args, Class<?> type, int start) {
        for (int i = start; args != null && type != null && i < args.length; i++) {
            if (type.isInstance(args[i])) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        MethodHook hook = isEnabled() ? hooks.get(method.getName()) : null;
        Object result;
        try {
            if (hook != null && hook.beforeInvoke(base, method, args, context)) {
                result = hook.takeResult();
            } else {
                result = method.invoke(base, args);
                if (hook != null) {
                    result = hook.afterInvoke(base, method, args, result, context);
                }
            }
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        // A proxy must not return null for a primitive: a hook that answers null means zero or false.
        Class<?> type = method.getReturnType();
        if (result == null && type.isPrimitive() && type != void.class) {
            return Array.get(Array.newInstance(type, 1), 0);
        }
        return result;
    }
}
