/*
 * Swaps an Intent result for the intent of the BindRecord that a_2.a finds for it. If the result
 * is not an Intent or no record is found, the base afterInvoke handles the result.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.content.Intent;

import com.zenralix.doubleagent.config.BindRecord;
import android.support.v4.b.a.a_2;

import java.lang.reflect.Method;

final class IntentComponentHook extends MethodHook {
    IntentComponentHook() {
    }

    @Override
    protected final Object afterInvoke(Object thiz, Method method, Object[] args, Object result, Context context) {
        BindRecord bindRecord;
        if (result instanceof Intent && (bindRecord = a_2.a(((Intent) result), false)) != null) {
            return bindRecord.intent;
        }
        return super.afterInvoke(thiz, method, args, result, context);
    }
}
