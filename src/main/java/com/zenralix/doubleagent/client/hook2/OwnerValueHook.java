/*
 * Answers every call with the binder field of the ActivityManagerHook it was created with.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

final class OwnerValueHook extends MethodHook {
    /**
     * owner.binder is read on each call, so the next call sees any later change to it.
     */
    private ActivityManagerHook owner;

    private OwnerValueHook(ActivityManagerHook owner) {
        super();
        this.owner = owner;
    }

    OwnerValueHook(ActivityManagerHook owner, byte b) {
        this(owner);
    }

    @Override protected final boolean beforeInvoke(Object receiver, Method method, Object[] args, Context context) {
        this.setResult(this.owner.binder);
        return true;
    }
}
