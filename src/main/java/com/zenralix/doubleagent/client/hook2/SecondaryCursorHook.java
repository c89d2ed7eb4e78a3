/*
 * Same flow as PrimaryCursorHook: the default hook's beforeInvoke runs first, then the base
 * class's, whose result is returned. Cursor results are wrapped in CrossProcessCursorPathWrapper
 * instead. Non-cursor results and null are returned unchanged.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.database.Cursor;

import java.lang.reflect.Method;

final class SecondaryCursorHook extends MethodHook {
    private MethodHook delegate;

    private SecondaryCursorHook() {
        this.delegate = MethodHook.newDefaultHook();
    }

    SecondaryCursorHook(byte b) {
        this();
    }

    @Override
    protected final boolean beforeInvoke(Object obj, Method method, Object[] objArr, Context context) {
        this.delegate.beforeInvoke(obj, method, objArr, context);
        return super.beforeInvoke(obj, method, objArr, context);
    }

    @Override
    protected final Object afterInvoke(Object obj, Method method, Object[] objArr, Object result, Context context) {
        // A null result fails the instanceof test and is passed through.
        if (result instanceof Cursor) {
            return new CrossProcessCursorPathWrapper((Cursor) result);
        }
        return result;
    }
}
