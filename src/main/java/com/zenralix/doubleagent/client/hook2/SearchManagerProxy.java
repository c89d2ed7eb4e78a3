package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IInterface;

/**
 * Search as a clone sees it: the system has no searchable of a clone activity.
 */
public final class SearchManagerProxy extends BaseServiceProxy {
    protected SearchManagerProxy(Context context, IInterface service) {
        super(context, service);
    }

    @Override
    protected final void initHooks() {
        hooks.put("getSearchableInfo", new NullArgWithResultHook((byte) 0));
        hooks.put("getGlobalSearchActivity", new NoOpHookOne());
        hooks.put("getWebSearchActivity", new NoOpHookTwo());
    }
}
