/*
 * Installs app-ops hooks keyed by method name. The number given to each AppOpsCheckHook is the
 * position of the uid argument, noteProxyOperation is answered with 0, and asBinder returns the
 * original binder.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

public final class AppOpsProxy extends BaseServiceProxy {
    /**
     * Binder of the wrapped service, read by AppOpsBinderHook.
     */
    IBinder binder;

    protected AppOpsProxy(Context context, IInterface delegate) {
        super(context, delegate);
        binder = delegate.asBinder();
    }

    @Override
    protected final void initHooks() {
        hooks.put("checkOperation", new AppOpsCheckHook(1));
        hooks.put("noteOperation", new AppOpsCheckHook(1));
        hooks.put("startOperation", new AppOpsCheckHook(2));
        hooks.put("finishOperation", new AppOpsCheckHook(2));
        hooks.put("checkPackage", new AppOpsCheckHook(0));
        hooks.put("getOpsForPackage", new AppOpsCheckHook(0));
        hooks.put("setMode", new AppOpsCheckHook(1));
        hooks.put("checkAudioOperation", new AppOpsCheckHook(2));
        hooks.put("noteProxyOperation", new AppOpsProxyHook());
        hooks.put("asBinder", new AppOpsBinderHook(this));
    }

    @Override
    protected final boolean isEnabled() {
        // Always enabled, with no SDK gate.
        return true;
    }
}
