/*
 * Answers asBinder with the binder AppWidgetProxy took from its delegate when it was built; the
 * hooked method itself is not run.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

final class AppWidgetBinderHook extends MethodHook {
    private AppWidgetProxy owner;

    AppWidgetBinderHook(AppWidgetProxy clipboardService) {
        super();
        owner = clipboardService;
    }

    @Override
    protected final boolean beforeInvoke(Object thiz, Method method, Object[] args, Context context) {
        setResult(owner.binder);
        return true;
    }
}
