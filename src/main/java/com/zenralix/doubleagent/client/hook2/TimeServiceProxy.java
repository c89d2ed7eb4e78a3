/*
 * Hooks a service by method name: set loses its WorkSource argument, setTime and setTimeZone are
 * refused, and asBinder returns the delegate's binder.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

public final class TimeServiceProxy extends BaseServiceProxy {
    /**
     * Read by TimeServiceBinderHook.
     */
    IBinder binder;

    protected TimeServiceProxy(Context context, IInterface delegate) {
        super(context, delegate);
        binder = delegate.asBinder();
    }

    @Override
    protected final void initHooks() {
        hooks.put("set", new WorkSourceStripHook());
        hooks.put("setTime", new SetTimeHook());
        hooks.put("setTimeZone", new SetTimeZoneHook());
        hooks.put("asBinder", new TimeServiceBinderHook(this));
    }

    @Override
    protected final boolean isEnabled() {
        return true;
    }
}
