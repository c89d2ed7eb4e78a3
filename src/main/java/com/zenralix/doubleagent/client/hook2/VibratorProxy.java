package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IInterface;

/**
 * The vibrator as a clone sees it: it vibrates for the host package.
 */
public final class VibratorProxy extends BaseServiceProxy {
    protected VibratorProxy(Context context, IInterface service) {
        super(context, service);
    }

    @Override
    protected final void initHooks() {
        hooks.put("vibrate", MethodHook.newDefaultHook());
        hooks.put("vibratePattern", MethodHook.newDefaultHook());
    }
}
