package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IInterface;

/**
 * Device policy as a clone sees it: a clone is no device admin and cannot become one.
 */
public final class DevicePolicyManagerProxy extends BaseServiceProxy {
    protected DevicePolicyManagerProxy(Context context, IInterface service) {
        super(context, service);
    }

    @Override
    protected final void initHooks() {
        hooks.put("isAdminActive", new FalseResultHook((byte) 0));
        hooks.put("hasGrantedPolicy", new FalseResultHookAlt((byte) 0));
        hooks.put("getActiveAdmins", new NullResultHook());
        hooks.put("setActiveAdmin", new SkipAndReturnTrueHook());
        hooks.put("removeActiveAdmin", new NullResultHookAlt());
        hooks.put("lockNow", new SkipAndReturnTrueAltHook());
        hooks.put("getStorageEncryptionStatus", MethodHook.newDefaultHook());
    }
}
