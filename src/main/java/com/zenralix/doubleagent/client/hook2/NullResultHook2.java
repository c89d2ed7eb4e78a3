/*
 * Answers any call with null before it runs, and never inspects the arguments.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

final class NullResultHook2 extends MethodHook {
    private NullResultHook2() {
    }

    NullResultHook2(byte b) {
        this();
    }

    @Override protected final boolean beforeInvoke(Object receiver, Method method, Object[] args, Context context) {
        this.setResult(null);
        return true;
    }
}
