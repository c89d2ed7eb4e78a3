/*
 * Handles a service call that carries an intent (args[1]) and a resolved type (args[2]). After the
 * type is applied and redirectIntentData runs, the intent is resolved through PackageManager. If
 * the service's package is one DAClientManager contains, an enabled service is stopped via
 * stopServiceByName with start id -1 and answered 1 or 0. A disabled one is answered 0. A service
 * whose package a_2.j accepts is answered -1, and everything else goes to the superclass.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.zenralix.doubleagent.client.ClientProxy;
import com.zenralix.doubleagent.client.DAClientManager;

import java.lang.reflect.Method;

final class ServiceStartCheckHook extends MethodHook {
    private ServiceStartCheckHook() {
    }

    ServiceStartCheckHook(byte b) {
        this();
    }

    @Override protected final boolean beforeInvoke(Object receiver, Method method, Object[] args, Context context) {
        // handled stays true for every early return, and only the superclass result overwrites it.
        boolean handled = true;
        if(args != null && args.length > 2 && (args[1] instanceof Intent) && (args[2] == null || (args[2] instanceof String))) {
            Intent intent = (Intent)args[1];
            String resolvedType = (String)args[2];
            if(resolvedType != null) {
                intent.setDataAndType(intent.getData(), resolvedType);
            }

            ActivityManagerHook.redirectIntentData(intent);
            ResolveInfo info = ActivityManagerHook.chooseResolveInfo(context.getPackageManager().queryIntentServices(intent, 512));
            if(info != null && info.serviceInfo != null) {
                if(DAClientManager.getInstance().containsPackage(info.serviceInfo.packageName)) {
                    if(info.serviceInfo.isEnabled()) {
                        // The boolean from stopServiceByName is mapped to an int: true becomes 1
                        // and false becomes 0.
                        this.setResult(Integer.valueOf(ClientProxy.getInstance().stopServiceByName(info.serviceInfo.processName, new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), -1) ? 1 : 0));
                        return handled;
                    }

                    this.setResult(Integer.valueOf(0));
                    return handled;
                }

                // No ClientProcess.isStarted() condition applies here, so -1 is returned whether
                // or not the process has started.
                if(android.support.v4.b.a.a_2.j(info.serviceInfo.packageName)) {
                    this.setResult(Integer.valueOf(-1));
                    return handled;
                }
            }
        }

        handled = super.beforeInvoke(receiver, method, args, context);
        return handled;
    }
}
