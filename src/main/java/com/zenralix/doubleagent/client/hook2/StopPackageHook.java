/*
 * Turns a stop-package call whose first argument is a package name into ClientProxy.clearPackage
 * and answers it with null. Any other argument shape goes to MethodHook's default handling.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import com.zenralix.doubleagent.client.ClientProxy;

import java.lang.reflect.Method;

final class StopPackageHook extends MethodHook {
    @Override
    protected boolean beforeInvoke(Object target, Method method, Object[] args, Context context) {
        boolean result;
        // Only a String in slot 0 is acted on; a null or missing first argument falls through.
        if ((args != null) && (args.length > 0) && args[0] instanceof String) {
            String packageName = (String)args[0];
            ClientProxy.getInstance().clearPackage(packageName);
            setResult(null);
            result = true;
        } else {
            result = super.beforeInvoke(target, method, args, context);
        }
        return result;
    }
}
