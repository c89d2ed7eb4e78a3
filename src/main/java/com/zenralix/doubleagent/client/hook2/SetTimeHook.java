/*
 * Refuses setTime, answering false on API 21 and above and null below, without calling the real
 * method.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

final class SetTimeHook extends MethodHook {
    SetTimeHook() {
    }

    @Override
    protected final boolean beforeInvoke(Object thiz, Method method, Object[] args, Context context) {
        setResult(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Boolean.FALSE : null);
        return true;
    }
}
