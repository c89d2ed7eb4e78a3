package com.zenralix.doubleagent.client.hook2;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.lang.reflect.Method;

/**
 * A clone's insert into a launcher badge provider: its values go to the owner's badge handler,
 * which reports the clone's badge to the host, and the provider is not touched.
 */
final class ProviderInsertHook extends MethodHook {
    private final ContentProviderProxy owner;

    ProviderInsertHook(ContentProviderProxy owner) {
        this.owner = owner;
    }

    @Override
    protected final boolean beforeInvoke(Object who, Method method, Object[] args, Context context) {
        int index = BaseServiceProxy.findArgIndex(args, ContentValues.class, 0);
        if (index < 0) {
            return super.beforeInvoke(who, method, args, context);
        }
        owner.delegate.handle((ContentValues) args[index]);
        int uri = BaseServiceProxy.findArgIndex(args, Uri.class, 0);
        setResult(uri >= 0 ? args[uri] : null);
        return true;
    }
}
