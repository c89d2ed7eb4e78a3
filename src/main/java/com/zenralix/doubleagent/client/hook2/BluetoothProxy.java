package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.Build;
import android.os.IInterface;

/**
 * Bluetooth as a clone sees it: it is switched for the host package.
 */
public final class BluetoothProxy extends BaseServiceProxy {
    /** The name of the Bluetooth service: its manager from API 17, the adapter itself before. */
    public static final String BLUETOOTH_SERVICE_NAME = Build.VERSION.SDK_INT >= 17 ? "bluetooth_manager" : "bluetooth";

    protected BluetoothProxy(Context context, IInterface service) {
        super(context, service);
    }

    @Override
    protected final void initHooks() {
        hooks.put("enable", MethodHook.newDefaultHook());
        hooks.put("enableNoAutoConnect", MethodHook.newDefaultHook());
        hooks.put("disable", MethodHook.newDefaultHook());
        hooks.put("registerAdapter", new DefaultHookThree((byte) 0));
        hooks.put("unregisterAdapter", new DefaultHookFour((byte) 0));
    }
}
