package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IInterface;

/**
 * The storage service (mount) as a clone sees it: its calls name the host as the calling package.
 */
public final class BinderProxy extends BaseServiceProxy {
    protected BinderProxy(Context context, IInterface service) {
        super(context, service);
    }

    @Override
    protected final void initHooks() {
        hooks.put("getVolumeList", MethodHook.newDefaultHook());
        hooks.put("mkdirs", MethodHook.newDefaultHook());
    }
}
