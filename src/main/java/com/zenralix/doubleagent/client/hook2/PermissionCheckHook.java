/*
 * Answers a permission check carrying a permission, a pid and a uid with the int that
 * ClientProxy.getUid computes from all three. Calls with any other argument shape go to the
 * superclass.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import com.zenralix.doubleagent.client.ClientProxy;

import java.lang.reflect.Method;

final class PermissionCheckHook extends MethodHook {
    private PermissionCheckHook() {
    }

    PermissionCheckHook(byte b) {
        this();
    }

    @Override protected final boolean beforeInvoke(Object receiver, Method method, Object[] args, Context context) {
        // All three types must match. A null permission, or a pid or uid that is not an Integer,
        // falls through to the superclass.
        if(args != null && args.length > 2 && (args[0] instanceof String) && (args[1] instanceof Integer) && (args[2] instanceof Integer)) {
            String permission = (String)args[0];
            int pid = ((Integer)args[1]).intValue();
            int uid = ((Integer)args[2]).intValue();
            this.setResult(Integer.valueOf(ClientProxy.getInstance().getUid(permission, pid, uid)));
            return true;
        }

        return super.beforeInvoke(receiver, method, args, context);
    }
}
