/*
 * Answers every intercepted call with an autoboxed false and returns true. The receiver, method,
 * arguments and Context are never read, so all calls behave alike.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 返回false
 */
final class FalseResultHookAlt extends MethodHook {
    private FalseResultHookAlt() {

    }

    FalseResultHookAlt(byte tag) {
        this();
    }

    @Override
    protected final boolean beforeInvoke(Object receiver, Method method, Object[] args,
                                         Context context) {
        setResult(false);
        return true;
    }
}
