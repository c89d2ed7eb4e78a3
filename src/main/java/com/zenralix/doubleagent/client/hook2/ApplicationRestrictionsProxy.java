package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IInterface;

/**
 * Restrictions as a clone sees them: they are those of the host package.
 */
public final class ApplicationRestrictionsProxy extends BaseServiceProxy {
    protected ApplicationRestrictionsProxy(Context context, IInterface service) {
        super(context, service);
    }

    @Override
    protected final void initHooks() {
        hooks.put("getApplicationRestrictions", MethodHook.newDefaultHook());
        hooks.put("requestPermission", MethodHook.newDefaultHook());
        hooks.put("notifyPermissionResponse", MethodHook.newDefaultHook());
    }
}
