package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IInterface;

/**
 * SIM and subscriber details as a clone sees them: its calls name the host as the calling package (last of their String arguments for the per-subscriber calls).
 */
public final class TelephonyProxy extends BaseServiceProxy {
    protected TelephonyProxy(Context context, IInterface service) {
        super(context, service);
    }

    @Override
    protected final void initHooks() {
        hooks.put("getDeviceId", MethodHook.newDefaultHook());
        hooks.put("getSubscriberId", MethodHook.newDefaultHook());
        hooks.put("getIccSerialNumber", MethodHook.newDefaultHook());
        hooks.put("getLine1Number", MethodHook.newDefaultHook());
        hooks.put("getGroupIdLevel1", MethodHook.newDefaultHook());
        hooks.put("getVoiceMailNumber", MethodHook.newDefaultHook());
        hooks.put("getDeviceIdForPhone", MethodHook.newDefaultHookForSubscriber());
        hooks.put("getSubscriberIdForSubscriber", MethodHook.newDefaultHookForSubscriber());
        hooks.put("getIccSerialNumberForSubscriber", MethodHook.newDefaultHookForSubscriber());
        hooks.put("getLine1NumberForSubscriber", MethodHook.newDefaultHookForSubscriber());
        hooks.put("getGroupIdLevel1ForSubscriber", MethodHook.newDefaultHookForSubscriber());
        hooks.put("getVoiceMailNumberForSubscriber", MethodHook.newDefaultHookForSubscriber());
    }
}
