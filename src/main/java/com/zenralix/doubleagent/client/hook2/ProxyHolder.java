package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Service proxy that keeps the wrapped interface's binder and gives each listed method its own
 * hook.
 */
public final class ProxyHolder extends BaseServiceProxy {
    IBinder binder;

    protected ProxyHolder(Context context, IInterface iInterface) {
        super(context, iInterface);
        // Captured once at construction. Later binder changes are not seen.
        this.binder = iInterface.asBinder();
    }

    @Override
    protected final void registerHooks() {
        // The hook is given this proxy, so it reads the proxy's fields when called.
        this.hooks.put("asBinder", new ReturnOwnerFieldHook(this, (byte) 0));
        this.hooks.put("write", new ReturnIntFromBytesHook((byte) 0));
        this.hooks.put("read", new ReturnValueHook((byte) 0));
        this.hooks.put("wipe", new ClearStateHook((byte) 0));
        this.hooks.put("getDataBlockSize", new ReturnIntHook((byte) 0));
        this.hooks.put("getMaximumDataBlockSize", new ReturnLongHook((byte) 0));
        this.hooks.put("setOemUnlockEnabled", new SetBooleanHook((byte) 0));
        this.hooks.put("getOemUnlockEnabled", new ReturnBooleanHook((byte) 0));
    }

    @Override
    protected final boolean isEnabled() {
        // Enabled unconditionally.
        return true;
    }
}
