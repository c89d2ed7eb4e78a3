package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IInterface;

/**
 * The window manager as a clone sees it: transitions are overridden for the host package.
 */
public final class OpenSessionProxy extends BaseServiceProxy {
    protected OpenSessionProxy(Context context, IInterface service) {
        super(context, service);
    }

    @Override
    protected final void initHooks() {
        hooks.put("openSession", new DefaultHookFive((byte) 0));
        hooks.put("overridePendingAppTransition", MethodHook.newDefaultHook());
    }
}
