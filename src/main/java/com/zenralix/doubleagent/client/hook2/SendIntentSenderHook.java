/*
 * Skips the real call and instead fires the first IntentSender found among the arguments, with
 * code 0 and no intent, callback or handler.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.content.IntentSender;

import java.lang.reflect.Method;

public final class SendIntentSenderHook extends MethodHook {
    protected SendIntentSenderHook() {
    }

    @Override
    protected final boolean beforeInvoke(Object self, Method method, Object[] args, Context context) {
        // The base handler runs first and its return value is ignored.
        super.beforeInvoke(self, method, args, context);
        int index = BaseServiceProxy.findArgIndex(args, IntentSender.class, 0);
        if (index >= 0) {
            IntentSender intentSender = (IntentSender) args[index];
            try {
                intentSender.sendIntent(context, 0, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setResult(null);
        return true;
    }
}
