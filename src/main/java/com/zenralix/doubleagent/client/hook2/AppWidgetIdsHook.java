/*
 * Answers each call with a new empty int array, so the caller sees no widget ids.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

final class AppWidgetIdsHook extends MethodHook {
    AppWidgetIdsHook() {
    }

    @Override
    protected final boolean beforeInvoke(Object thiz, Method method, Object[] args, Context context) {
        setResult(new int[0]);
        return true;
    }
}
