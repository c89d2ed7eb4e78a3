/*
 * Answers every call with the value given at construction, handing the same object to each caller
 * rather than a copy, and skips the real method.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

final class ConstantResultHook extends MethodHook {
    private Object value;

    public ConstantResultHook(Object value) {
        this.value = value;
    }

    @Override
    protected final boolean beforeInvoke(Object thiz, Method method, Object[] args, Context context) {
        setResult(value);
        return true;
    }
}
