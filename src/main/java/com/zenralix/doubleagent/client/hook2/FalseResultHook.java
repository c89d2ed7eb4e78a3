/*
 * Answers every intercepted call with Boolean false and returns true. The receiver, method,
 * arguments and Context are never read, so all calls get the same answer.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 返回false
 *
 */
final class FalseResultHook extends MethodHook {
    private FalseResultHook() {

    }

    FalseResultHook(byte tag) {
        this();
    }

    @Override
    protected final boolean beforeInvoke(Object receiver, Method method, Object[] args,
                                         Context context) {
        setResult(Boolean.valueOf(false));
        return true;
    }
}
