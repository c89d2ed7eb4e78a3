package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Answers every intercepted call with null and returns true, ignoring all of its inputs.
 */
public final class NullResultHook extends MethodHook {

    protected NullResultHook() {

    }

    @Override
    protected final boolean beforeInvoke(Object receiver, Method method, Object[] args,
                                         Context context) {
        setResult(null);
        return true;
    }
}
