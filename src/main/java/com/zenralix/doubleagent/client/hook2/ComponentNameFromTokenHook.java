/*
 * Answers a token-based call with a ComponentName built from the name and value fields of the
 * activity record that ClientProxy holds for args[0].
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import com.zenralix.doubleagent.client.ClientProxy;
import com.zenralix.doubleagent.service.parser.PackageCacheFile;

import java.lang.reflect.Method;

final class ComponentNameFromTokenHook extends MethodHook {
    private ComponentNameFromTokenHook() {
    }

    ComponentNameFromTokenHook(byte b) {
        this();
    }

    @Override protected final boolean beforeInvoke(Object receiver, Method method, Object[] args, Context context) {
        if(args != null && args.length > 0 && (args[0] instanceof IBinder)) {
            PackageCacheFile record = ClientProxy.getInstance().getActivityRecord(((IBinder)args[0]));
            // Both fields must be non-null because the ComponentName constructor rejects null.
            // Otherwise the superclass handles the call.
            if(record != null && record.name != null && record.value != null) {
                this.setResult(new ComponentName(record.name, record.value));
                return true;
            }
        }

        return super.beforeInvoke(receiver, method, args, context);
    }
}
