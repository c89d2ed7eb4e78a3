package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IInterface;

/**
 * MMS as a clone sees it: messages are sent and stored for the host package.
 */
public final class SmsProxy extends BaseServiceProxy {
    protected SmsProxy(Context context, IInterface service) {
        super(context, service);
    }

    @Override
    protected final void initHooks() {
        hooks.put("sendMessage", MethodHook.newDefaultHook());
        hooks.put("downloadMessage", MethodHook.newDefaultHook());
        hooks.put("importTextMessage", MethodHook.newDefaultHook());
        hooks.put("importMultimediaMessage", MethodHook.newDefaultHook());
        hooks.put("deleteStoredMessage", MethodHook.newDefaultHook());
        hooks.put("addTextMessageDraft", MethodHook.newDefaultHook());
    }
}
