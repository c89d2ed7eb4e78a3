package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IInterface;

/**
 * The power manager as a clone sees it: wake locks are held for the host package, without the clone's work source.
 */
public final class BinderGuard extends BaseServiceProxy {
    protected BinderGuard(Context context, IInterface service) {
        super(context, service);
    }

    @Override
    protected final void initHooks() {
        hooks.put("acquireWakeLock", MethodHook.newDefaultHook());
        hooks.put("acquireWakeLockWithUid", MethodHook.newDefaultHook());
        hooks.put("updateWakeLockWorkSource", new WorkSourceStripHook());
    }
}
