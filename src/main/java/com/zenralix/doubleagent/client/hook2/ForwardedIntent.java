/*
 * Service proxy that is always enabled and hooks only registerClientAsUser, using a
 * PackageNameArgHook built with argument 1.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IInterface;

public final class ForwardedIntent extends BaseServiceProxy {
    protected ForwardedIntent(Context context, IInterface iInterface) {
        super(context, iInterface);
    }

    @Override
    protected final void initHooks() {
        this.hooks.put("registerClientAsUser", new PackageNameArgHook(1));
    }

    @Override
    protected final boolean isEnabled() {
        return true;
    }
}
