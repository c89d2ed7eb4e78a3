/*
 * Answers asBinder with the binder TimeServiceProxy took from its delegate at construction; the
 * hooked method is never invoked.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

final class TimeServiceBinderHook extends MethodHook {
    private TimeServiceProxy owner;

    TimeServiceBinderHook(TimeServiceProxy service) {
        super();
        owner = service;
    }

    @Override
    protected final boolean beforeInvoke(Object thiz, Method method, Object[] args, Context context) {
        setResult(owner.binder);
        return true;
    }
}
