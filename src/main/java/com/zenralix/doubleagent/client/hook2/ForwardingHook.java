/*
 * Answers every hooked call with the binder held by the PackageInstallerProxy given at
 * construction, whatever the arguments.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

final class ForwardingHook extends MethodHook {
    private PackageInstallerProxy target;

    private ForwardingHook(PackageInstallerProxy packageInstallerProxy) {
        this.target = packageInstallerProxy;
    }

    ForwardingHook(PackageInstallerProxy packageInstallerProxy, byte b) {
        this(packageInstallerProxy);
    }

    @Override
    protected final boolean beforeInvoke(Object obj, Method method, Object[] objArr, Context context) {
        // The binder field is read at each call, so a later change on the proxy is seen by the
        // next call.
        setResult(this.target.binder);
        return true;
    }
}
