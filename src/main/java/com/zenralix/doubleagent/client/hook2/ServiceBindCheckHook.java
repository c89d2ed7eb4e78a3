/*
 * Decides a service call identified by a ComponentName (args[0]), a RunningService (args[1]) and a
 * start id (args[2]). The component is resolved through PackageManager. If the service's package
 * is one DAClientManager contains, an enabled service is stopped through
 * ClientProxy.stopServiceByName and a disabled one is answered false. A service whose package
 * a_2.j accepts is answered false while the client process has not started. Every other case goes
 * to the superclass.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.zenralix.doubleagent.client.ClientProcess;
import com.zenralix.doubleagent.client.ClientProxy;
import com.zenralix.doubleagent.client.DAClientManager;
import com.zenralix.doubleagent.client.RunningService;

import java.lang.reflect.Method;

final class ServiceBindCheckHook extends MethodHook {
    private ServiceBindCheckHook() {
    }

    ServiceBindCheckHook(byte b) {
        this();
    }

    @Override protected final boolean beforeInvoke(Object receiver, Method method, Object[] args, Context context) {
        if(args != null && args.length > 2 && (args[0] instanceof ComponentName) && (args[1] instanceof RunningService) && (args[2] instanceof Integer)) {
            ComponentName name = (ComponentName)args[0];
            int startId = ((Integer)args[2]).intValue();
            ResolveInfo info = ActivityManagerHook.chooseResolveInfo(context.getPackageManager().queryIntentServices(new Intent().setComponent(name), 512));
            // When no service is resolved, the call goes to the superclass unchanged.
            if(info != null && info.serviceInfo != null) {
                // Containment is checked against the component's own package name, not the
                // resolved serviceInfo package.
                if(DAClientManager.getInstance().containsPackage(name.getPackageName())) {
                    if(info.serviceInfo.isEnabled()) {
                        this.setResult(Boolean.valueOf(ClientProxy.getInstance().stopServiceByName(info.serviceInfo.processName, name, startId)));
                        return true;
                    }

                    // A disabled service in a contained package is answered false without
                    // contacting ClientProxy.
                    this.setResult(Boolean.valueOf(false));
                    return true;
                }

                if(android.support.v4.b.a.a_2.j(info.serviceInfo.packageName) && !ClientProcess.isStarted()) {
                    this.setResult(Boolean.valueOf(false));
                    return true;
                }
            }
        }

        return super.beforeInvoke(receiver, method, args, context);
    }
}
