package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IInterface;

/**
 * The phone service as a clone sees it: its calls name the host as the calling package.
 */
public final class TelephonyProxy2 extends BaseServiceProxy {
    protected TelephonyProxy2(Context context, IInterface service) {
        super(context, service);
    }

    @Override
    protected final void initHooks() {
        hooks.put("getDeviceId", MethodHook.newDefaultHook());
        hooks.put("getDeviceIdWithFeature", MethodHook.newDefaultHook());
        hooks.put("getImeiForSlot", MethodHook.newDefaultHook());
        hooks.put("getMeidForSlot", MethodHook.newDefaultHook());
        hooks.put("getLine1NumberForDisplay", MethodHook.newDefaultHook());
        hooks.put("getCellLocation", MethodHook.newDefaultHook());
        hooks.put("getAllCellInfo", MethodHook.newDefaultHook());
        hooks.put("getNeighboringCellInfo", MethodHook.newDefaultHook());
        hooks.put("getDeviceSoftwareVersionForSlot", MethodHook.newDefaultHook());
    }
}
