/*
 * Answers every intercepted call with null and returns true, ignoring all of its inputs.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 返回null
 *
 */
public final class NullResultHookAlt extends MethodHook {

    protected NullResultHookAlt() {
    }

    @Override
    protected final boolean beforeInvoke(Object receiver, Method method, Object[] args,
            Context context) {
        setResult(null);
        return true;
    }
}
