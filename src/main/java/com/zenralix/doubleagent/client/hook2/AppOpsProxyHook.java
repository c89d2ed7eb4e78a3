/*
 * Answers any call it is attached to with 0 and skips the real method.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

final class AppOpsProxyHook extends MethodHook {
    AppOpsProxyHook() {
    }

    @Override
    protected final boolean beforeInvoke(Object thiz, Method method, Object[] args, Context context) {
        setResult(0);
        return true;
    }
}
