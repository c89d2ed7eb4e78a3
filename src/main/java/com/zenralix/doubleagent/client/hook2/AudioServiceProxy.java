/*
 * Puts the hook from MethodHook.newDefaultHookForSubscriber on each listed volume, audio-focus and
 * remote-control method of the audio service. Each method gets its own instance from a separate
 * call.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.Build;
import android.os.IInterface;

public final class AudioServiceProxy extends BaseServiceProxy {
    public AudioServiceProxy(Context base, IInterface delegate) {
        super(base, delegate);
    }

    @Override
    protected final void initHooks() {
        hooks.put("adjustVolume", MethodHook.newDefaultHookForSubscriber());
        hooks.put("adjustLocalOrRemoteStreamVolume", MethodHook.newDefaultHookForSubscriber());
        hooks.put("adjustSuggestedStreamVolume", MethodHook.newDefaultHookForSubscriber());
        hooks.put("adjustStreamVolume", MethodHook.newDefaultHookForSubscriber());
        hooks.put("adjustMasterVolume", MethodHook.newDefaultHookForSubscriber());
        hooks.put("setStreamVolume", MethodHook.newDefaultHookForSubscriber());
        hooks.put("setMasterVolume", MethodHook.newDefaultHookForSubscriber());
        hooks.put("requestAudioFocus", MethodHook.newDefaultHookForSubscriber());
        hooks.put("registerRemoteControlClient", MethodHook.newDefaultHookForSubscriber());
    }

    @Override
    protected final boolean isEnabled() {
        // Enabled only from KitKat (API 19) on; below that isEnabled reports false and these hooks
        // are not meant to apply.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
