/*
 * Answers a call by testing whether the third and fourth arguments are equal integers, and skips
 * the system.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

public final class SameIntArgsHook extends MethodHook {
    protected SameIntArgsHook() {
    }

    @Override
    protected final boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
        // Fewer than four arguments, or non-Integer ones, fall back to default handling.
        if (args == null || args.length <= 3 || !(args[2] instanceof Integer) || !(args[3] instanceof Integer)) {
            return super.beforeInvoke(self, method, args, context);
        }
        // For example, (x, y, 5, 5) gives true and (x, y, 5, 6) gives false.
        if (((Integer) args[2]).intValue() == ((Integer) args[3]).intValue()) {
            setResult(Boolean.valueOf(true));
        } else {
            setResult(Boolean.valueOf(false));
        }
        return true;
    }
}
