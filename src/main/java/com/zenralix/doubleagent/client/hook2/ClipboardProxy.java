package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IInterface;

/**
 * The clipboard as a clone sees it: its calls name the host as the calling package.
 */
public final class ClipboardProxy extends BaseServiceProxy {
    protected ClipboardProxy(Context context, IInterface service) {
        super(context, service);
    }

    @Override
    protected final void initHooks() {
        hooks.put("getPrimaryClip", MethodHook.newDefaultHook());
        hooks.put("setPrimaryClip", MethodHook.newDefaultHook());
        hooks.put("getPrimaryClipDescription", MethodHook.newDefaultHook());
        hooks.put("hasPrimaryClip", MethodHook.newDefaultHook());
        hooks.put("hasClipboardText", MethodHook.newDefaultHook());
        hooks.put("addPrimaryClipChangedListener", MethodHook.newDefaultHook());
        hooks.put("removePrimaryClipChangedListener", MethodHook.newDefaultHook());
    }
}
