package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * A clone's update of a launcher badge provider changes no row, so the clone inserts its badge
 * instead, which ProviderInsertHook reports.
 */
final class ProviderUpdateHook extends MethodHook {
    @Override
    protected final boolean beforeInvoke(Object who, Method method, Object[] args, Context context) {
        setResult(0);
        return true;
    }
}
