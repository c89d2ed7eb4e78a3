/*
 * Answers a token-based call with the name field of the activity record that ClientProxy holds for
 * the token in args[0]. When there is no token argument or no record, the call goes to the
 * superclass.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IBinder;

import com.zenralix.doubleagent.client.ClientProxy;
import com.zenralix.doubleagent.service.parser.PackageCacheFile;

import java.lang.reflect.Method;

final class ActivityPackageHook extends MethodHook {
    private ActivityPackageHook() {
    }

    ActivityPackageHook(byte b) {
        this();
    }

    @Override protected final boolean beforeInvoke(Object receiver, Method method, Object[] args, Context context) {
        if(args != null && args.length > 0 && (args[0] instanceof IBinder)) {
            PackageCacheFile record = ClientProxy.getInstance().getActivityRecord(((IBinder)args[0]));
            if(record != null) {
                // record.name is returned as it is, even when it is null.
                this.setResult(record.name);
                return true;
            }
        }

        return super.beforeInvoke(receiver, method, args, context);
    }
}
