package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IInterface;

/**
 * Location as a clone sees it: its requests name the host as the calling package.
 */
public final class LocationManagerProxy extends BaseServiceProxy {
    protected LocationManagerProxy(Context context, IInterface service) {
        super(context, service);
    }

    @Override
    protected final void initHooks() {
        hooks.put("requestLocationUpdates", MethodHook.newDefaultHook());
        hooks.put("registerLocationListener", MethodHook.newDefaultHook());
        hooks.put("removeUpdates", MethodHook.newDefaultHook());
        hooks.put("getLastLocation", MethodHook.newDefaultHook());
        hooks.put("getCurrentLocation", MethodHook.newDefaultHook());
        hooks.put("addGpsStatusListener", MethodHook.newDefaultHook());
        hooks.put("registerGnssStatusCallback", MethodHook.newDefaultHook());
        hooks.put("requestGeofence", MethodHook.newDefaultHook());
        hooks.put("removeGeofence", MethodHook.newDefaultHook());
        hooks.put("isProviderEnabledForUser", MethodHook.newDefaultHook());
    }
}
