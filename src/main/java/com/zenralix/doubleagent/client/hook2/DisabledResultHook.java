/*
 * Answers every call with a boxed Boolean false before it runs, without looking at the arguments.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

final class DisabledResultHook extends MethodHook {
    private DisabledResultHook() {
    }

    DisabledResultHook(byte b) {
        this();
    }

    @Override protected final boolean beforeInvoke(Object receiver, Method method, Object[] args, Context context) {
        this.setResult(Boolean.valueOf(false));
        return true;
    }
}
