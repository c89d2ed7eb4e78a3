/*
 * Before the call runs, an IInterface callback found at args[0] is passed to
 * ClientProxy.unregisterReceiver. The unchanged arguments then always go to the superclass.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IInterface;

import com.zenralix.doubleagent.client.ClientProxy;

import java.lang.reflect.Method;

final class InterfaceRegisterHook extends MethodHook {
    private InterfaceRegisterHook() {
    }

    InterfaceRegisterHook(byte b) {
        this();
    }

    @Override protected final boolean beforeInvoke(Object receiver, Method method, Object[] args, Context context) {
        if(args != null && args.length > 0 && (args[0] instanceof IInterface)) {
            IInterface callback = (IInterface)args[0];
            // The callback is left in args, so the real call still receives it.
            ClientProxy.getInstance().unregisterReceiver(callback);
        }

        return super.beforeInvoke(receiver, method, args, context);
    }
}
