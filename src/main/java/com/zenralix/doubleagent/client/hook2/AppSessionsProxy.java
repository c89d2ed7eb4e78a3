package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IInterface;

/**
 * Media sessions as a clone sees them: a session is created for the host package.
 */
public final class AppSessionsProxy extends BaseServiceProxy {
    protected AppSessionsProxy(Context context, IInterface service) {
        super(context, service);
    }

    @Override
    protected final void initHooks() {
        hooks.put("createSession", MethodHook.newDefaultHook());
        hooks.put("addSessionsListener", new CallbackHookStub((byte) 0));
        hooks.put("removeSessionsListener", new NoOpCallbackHook((byte) 0));
    }
}
