/*
 * Rewrites a notification call that carries a package and an id. args[0] becomes the context's
 * package. When ClientProxy finds a record for the original package and id, args[1] becomes that
 * record's id.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import com.zenralix.doubleagent.client.ClientProxy;
import com.zenralix.doubleagent.service.DANotificationRecord;

import java.lang.reflect.Method;

final class NotificationRecordHook extends MethodHook {
    private NotificationRecordHook() {
    }

    NotificationRecordHook(byte b) {
        this();
    }

    @Override protected final boolean beforeInvoke(Object receiver, Method method, Object[] args, Context context) {
        if(args != null && args.length > 1 && (args[0] instanceof String) && (args[1] instanceof Integer)) {
            String packageName = (String)args[0];
            int id = ((Integer)args[1]).intValue();
            args[0] = context.getPackageName();
            // The tag is passed as null because this call carries none. If no record is found, the
            // original id is kept.
            DANotificationRecord record = ClientProxy.getInstance().findNotification(packageName, id, null);
            if(record != null) {
                args[1] = Integer.valueOf(record.id);
            }
        }

        return super.beforeInvoke(receiver, method, args, context);
    }
}
