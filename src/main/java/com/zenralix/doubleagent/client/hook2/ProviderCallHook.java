/*
 * Turns a provider call whose last argument is a Bundle into a badge update for the owner's badge
 * handler, and answers it with an empty Bundle.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Method;

final class ProviderCallHook extends MethodHook {
    private ContentProviderProxy owner;

    ProviderCallHook(ContentProviderProxy contentProviderProxy) {
        super();
        this.owner = contentProviderProxy;
    }

    @Override
    protected final boolean beforeInvoke(Object thiz, Method method, Object[] args, Context context) {
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Bundle) {
            Bundle bundle = (Bundle) args[args.length - 1];
            ContentValues values = new ContentValues();

            // Badge updates are best effort; failures are ignored
            try {
                values.put("package", bundle.getString("package"));
                // Reads badgenumber but stores it as badgecount. A missing int key gives 0 and a
                // missing string gives null.
                values.put("badgecount", Integer.valueOf(bundle.getInt("badgenumber")));
                values.put("class", bundle.getString("class"));

                owner.delegate.handle(values);
            } catch (final Exception ex) {

            }
            // The empty Bundle is returned even when handling throws, so such calls never reach
            // the provider.
            setResult(new Bundle());
            return true;
        }
        return super.beforeInvoke(thiz, method, args, context);
    }
}
