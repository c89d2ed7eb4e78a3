/*
 * Answers any call with null without running the real method, which fits methods that return void.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

final class VoidResultHook extends MethodHook {
    VoidResultHook() {
    }

    @Override
    protected final boolean beforeInvoke(Object thiz, Method method, Object[] args, Context context) {
        setResult(null);
        return true;
    }
}
