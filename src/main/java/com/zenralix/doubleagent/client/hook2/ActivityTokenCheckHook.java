/*
 * Lets ClientProxy.finishPendingReceiver consume a token passed as args[0]. When it returns true
 * the call is answered with null; otherwise the call continues to the superclass.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IBinder;

import com.zenralix.doubleagent.client.ClientProxy;

import java.lang.reflect.Method;

final class ActivityTokenCheckHook extends MethodHook {
    private ActivityTokenCheckHook() {
    }

    ActivityTokenCheckHook(byte b) {
        this();
    }

    @Override protected final boolean beforeInvoke(Object receiver, Method method, Object[] args, Context context) {
        if(args != null && args.length > 0 && (args[0] instanceof IBinder)) {
            IBinder token = (IBinder)args[0];
            // finishPendingReceiver is called for every token argument, so any effect it has
            // happens even when it returns false.
            if(ClientProxy.getInstance().finishPendingReceiver(token)) {
                this.setResult(null);
                return true;
            }
        }

        return super.beforeInvoke(receiver, method, args, context);
    }
}
