/*
 * Clears the first WorkSource argument, searching from index 0, and returns false rather than
 * setting a result.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.WorkSource;

import java.lang.reflect.Method;

final class WorkSourceStripHook extends MethodHook {
    WorkSourceStripHook() {
    }

    @Override
    protected final boolean beforeInvoke(Object thiz, Method method, Object[] args, Context context) {
        int workSourceIndex = BaseServiceProxy.findArgIndex(args, WorkSource.class, 0);
        // A negative index means there is no WorkSource argument, and the arguments stay as they
        // were.
        if (workSourceIndex >= 0) {
            args[workSourceIndex] = null;
        }
        return false;
    }
}
