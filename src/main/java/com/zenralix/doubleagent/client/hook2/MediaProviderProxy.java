package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IInterface;

/**
 * The media provider as a clone sees it: file paths in its rows are where the clone sees the files.
 */
public final class MediaProviderProxy extends BaseProviderProxy {
    protected MediaProviderProxy(Context context, IInterface service) {
        super(context, service);
    }

    @Override
    protected final void initHooks() {
        super.initHooks();
        hooks.put("query", new PrimaryCursorHook((byte) 0));
    }
}
