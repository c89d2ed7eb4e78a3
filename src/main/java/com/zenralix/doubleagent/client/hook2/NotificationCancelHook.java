/*
 * Rewrites the package, tag and id arguments of a notification call before it goes on to the
 * superclass, using the record ClientProxy stores for the original values.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import com.zenralix.doubleagent.client.ClientProxy;
import com.zenralix.doubleagent.service.DANotificationRecord;

import java.lang.reflect.Method;

final class NotificationCancelHook extends MethodHook {
    private NotificationCancelHook() {
    }

    NotificationCancelHook(byte b) {
        this();
    }

    @Override protected final boolean beforeInvoke(Object receiver, Method method, Object[] args, Context context) {
        if(args != null && args.length > 2 && (args[0] instanceof String) && (args[1] == null || (args[1] instanceof String)) && (args[2] instanceof Integer)) {
            String packageName = (String)args[0];
            String tag = (String)args[1];
            int id = ((Integer)args[2]).intValue();
            // The package is always replaced with the host context's package, even when no stored
            // record matches.
            args[0] = context.getPackageName();
            // The lookup uses the original package, id and tag, all read before args[0] was
            // overwritten. On a match, the stored tag and id replace args[1] and args[2].
            DANotificationRecord record = ClientProxy.getInstance().findNotification(packageName, id, tag);
            if(record != null) {
                args[1] = record.tag;
                args[2] = Integer.valueOf(record.id);
            }
        }

        return super.beforeInvoke(receiver, method, args, context);
    }
}
