package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

import java.util.Map;
import java.util.WeakHashMap;

/** Wraps the providers of one authority, one wrapper per provider binder. */
abstract class ServiceProxyCache {
    private final Map<IBinder, IInterface> wrappers = new WeakHashMap<>();

    public abstract IInterface create(Context context, IInterface service);

    public final synchronized IInterface getOrCreate(Context context, IInterface service) {
        IInterface wrapper = wrappers.get(service.asBinder());
        if (wrapper == null) {
            wrapper = create(context, service);
            wrappers.put(service.asBinder(), wrapper);
        }
        return wrapper;
    }
}
