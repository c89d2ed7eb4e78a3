/*
 * Skips every call it hooks and returns null, whatever the arguments are.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

public final class SkipAndReturnTrueAltHook extends MethodHook {
    protected SkipAndReturnTrueAltHook() {
    }

    @Override
    protected final boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
        // No argument is inspected, so even a null args array is skipped.
        setResult(null);
        return true;
    }
}
