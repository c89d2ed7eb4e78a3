/*
 * Service proxy, always enabled, that keeps the wrapped interface's binder and maps each listed
 * data-block method to a fixed-behaviour hook.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

public final class ProxyHolder extends BaseServiceProxy {
    /**
     * Captured once at construction from the wrapped interface.
     */
    IBinder binder;

    protected ProxyHolder(Context context, IInterface iInterface) {
        super(context, iInterface);
        // The interface must be non-null, since asBinder is called on it right away.
        this.binder = iInterface.asBinder();
    }

    @Override
    protected final void initHooks() {
        // The data block is the device's: a clone reads nothing from it and writes nothing to it.
        this.hooks.put("asBinder", new DefaultHookTwo((byte) 0));
        this.hooks.put("write", new ZeroArgHook((byte) 0));
        this.hooks.put("read", new NullArgHook((byte) 0));
        this.hooks.put("wipe", new NullResultHook2((byte) 0));
        this.hooks.put("getDataBlockSize", new ZeroArgHook((byte) 0));
        this.hooks.put("getMaximumDataBlockSize", new NullResultHookTwo((byte) 0));
        this.hooks.put("setOemUnlockEnabled", new NullResultHookThree((byte) 0));
        this.hooks.put("getOemUnlockEnabled", new FalseArgHook((byte) 0));
    }

    @Override
    protected final boolean isEnabled() {
        return true;
    }
}
