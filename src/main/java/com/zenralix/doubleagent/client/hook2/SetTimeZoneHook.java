/*
 * Refuses setTimeZone by answering null without running the real method.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

final class SetTimeZoneHook extends MethodHook {
    SetTimeZoneHook() {
    }

    @Override
    protected final boolean beforeInvoke(Object thiz, Method method, Object[] args, Context context) {
        setResult(null);
        return true;
    }
}
