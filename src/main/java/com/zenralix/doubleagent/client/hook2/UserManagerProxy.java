package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IInterface;

/**
 * Users as a clone sees them: application restrictions are those of the host package.
 */
public final class UserManagerProxy extends BaseServiceProxy {
    protected UserManagerProxy(Context context, IInterface service) {
        super(context, service);
    }

    @Override
    protected final void initHooks() {
        hooks.put("getApplicationRestrictions", MethodHook.newDefaultHook());
        hooks.put("getApplicationRestrictionsForUser", MethodHook.newDefaultHook());
        hooks.put("setApplicationRestrictions", MethodHook.newDefaultHook());
    }
}
