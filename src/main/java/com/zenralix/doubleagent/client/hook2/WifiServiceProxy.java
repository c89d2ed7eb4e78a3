package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IInterface;

/**
 * Wi-Fi as a clone sees it: its calls name the host as the calling package.
 */
public final class WifiServiceProxy extends BaseServiceProxy {
    protected WifiServiceProxy(Context context, IInterface service) {
        super(context, service);
    }

    @Override
    protected final void initHooks() {
        hooks.put("getScanResults", MethodHook.newDefaultHook());
        hooks.put("getConnectionInfo", MethodHook.newDefaultHook());
        hooks.put("startScan", MethodHook.newDefaultHook());
        hooks.put("setWifiEnabled", MethodHook.newDefaultHook());
        hooks.put("getConfiguredNetworks", MethodHook.newDefaultHook());
    }
}
