/*
 * Before the call runs, an IServiceConnection at args[0] is replaced with the connection that
 * ServiceManager.unwrapConnection returns. ClientProxy is then told to unbind that unwrapped
 * connection, and the superclass handles the call.
 */
package com.zenralix.doubleagent.client.hook2;

import android.app.IServiceConnection;
import android.content.Context;

import com.zenralix.doubleagent.client.ClientProxy;
import com.zenralix.doubleagent.client.ServiceManager;

import java.lang.reflect.Method;

final class ServiceConnectionHook extends MethodHook {
    private ServiceConnectionHook() {
    }

    ServiceConnectionHook(byte b) {
        this();
    }

    @Override protected final boolean beforeInvoke(Object receiver, Method method, Object[] args, Context context) {
        if(args != null && args.length > 0 && (args[0] instanceof IServiceConnection)) {
            IServiceConnection connection = (IServiceConnection)args[0];
            if(connection != null) {
                args[0] = ServiceManager.getInstance().unwrapConnection(connection);
                // The unwrapped value is read back from args, so ClientProxy and the real call
                // receive the same object.
                ClientProxy.getInstance().unbindServiceConnection(((IServiceConnection)args[0]));
            }
        }

        return super.beforeInvoke(receiver, method, args, context);
    }
}
