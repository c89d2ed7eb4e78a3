package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IInterface;

/**
 * The settings provider as a clone sees it: its rows come through a cross-process path cursor.
 */
public final class SettingsProxy extends BaseProviderProxy {
    protected SettingsProxy(Context context, IInterface service) {
        super(context, service);
    }

    @Override
    protected final void initHooks() {
        super.initHooks();
        hooks.put("query", new SecondaryCursorHook((byte) 0));
    }
}
