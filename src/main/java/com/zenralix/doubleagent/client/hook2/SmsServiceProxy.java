package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IInterface;

/**
 * SMS as a clone sees it: messages are sent and read for the host package.
 */
public final class SmsServiceProxy extends BaseServiceProxy {
    protected SmsServiceProxy(Context context, IInterface service) {
        super(context, service);
    }

    @Override
    protected final void initHooks() {
        hooks.put("sendText", MethodHook.newDefaultHook());
        hooks.put("sendData", MethodHook.newDefaultHook());
        hooks.put("sendMultipartText", MethodHook.newDefaultHook());
        hooks.put("getAllMessagesFromIccEf", MethodHook.newDefaultHook());
        hooks.put("copyMessageToIccEf", MethodHook.newDefaultHook());
        hooks.put("updateMessageOnIccEf", MethodHook.newDefaultHook());
        hooks.put("sendTextForSubscriber", MethodHook.newDefaultHookForSubscriber());
        hooks.put("sendDataForSubscriber", MethodHook.newDefaultHookForSubscriber());
        hooks.put("sendMultipartTextForSubscriber", MethodHook.newDefaultHookForSubscriber());
        hooks.put("getAllMessagesFromIccEfForSubscriber", MethodHook.newDefaultHookForSubscriber());
    }
}
