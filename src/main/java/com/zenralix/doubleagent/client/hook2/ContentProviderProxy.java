/*
 * Adds insert, update and query hooks on top of the base provider hooks. A call hook is added only
 * when the badge handler is a PackageBadgeHandler.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IInterface;

import com.zenralix.doubleagent.client.badger.BadgeHandler;
import com.zenralix.doubleagent.client.badger.PackageBadgeHandler;

public final class ContentProviderProxy extends BaseProviderProxy {
    /**
     * Badge handler that ProviderCallHook feeds with the values it parses.
     */
    BadgeHandler delegate;

    public ContentProviderProxy(Context base, IInterface delegate, BadgeHandler delegate2) {
        super(base, delegate);
        this.delegate = delegate2;
        if (delegate2 instanceof PackageBadgeHandler) {
            this.hooks.put("call", new ProviderCallHook(this));
        }
    }

    @Override
    protected final void initHooks() {
        // Base hooks go in first, so the three entries below replace any base entry with the same
        // name.
        super.initHooks();
        this.hooks.put("insert", new ProviderInsertHook(this));
        this.hooks.put("update", new ProviderUpdateHook());
        this.hooks.put("query", new ProviderQueryHook((byte) 0));
    }

    @Override
    protected final boolean isEnabled() {
        return true;
    }
}
