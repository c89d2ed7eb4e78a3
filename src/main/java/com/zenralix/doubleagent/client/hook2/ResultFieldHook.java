/*
 * Answers every hooked call with the current value field of the PackageManagerProxy it was built
 * with, never calling the system.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

final class ResultFieldHook extends MethodHook {
    /**
     * The field is read at each call, so later changes to the proxy's value show through.
     */
    private PackageManagerProxy source;

    private ResultFieldHook(PackageManagerProxy proxy) {
        this.source = proxy;
    }

    ResultFieldHook(PackageManagerProxy proxy, byte b) {
        this(proxy);
    }

    @Override
    protected final boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
        setResult(this.source.value);
        return true;
    }
}
