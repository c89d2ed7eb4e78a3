/*
 * Hides instrumentation info that belongs to packages the manager holds, by turning such results
 * into null after the real call.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.content.pm.InstrumentationInfo;

import com.zenralix.doubleagent.client.DAClientManager;

import java.lang.reflect.Method;

final class InstrumentationInfoHook extends MethodHook {
    private InstrumentationInfoHook() {
    }

    InstrumentationInfoHook(byte b) {
        this();
    }

    @Override
    protected final Object afterInvoke(Object self, Method method, Object[] args, Object result, Context context) {
        // Results for other packages, and results that are not InstrumentationInfo, go to the base
        // class unchanged.
        if ((result instanceof InstrumentationInfo) && DAClientManager.getInstance().containsPackage(((InstrumentationInfo) result).packageName)) {
            result = null;
        }
        return super.afterInvoke(self, method, args, result, context);
    }
}
