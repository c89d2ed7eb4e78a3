/*
 * Rewrites notification posts so they go out under the host package. The notification is rebuilt
 * for the original package, and the id may be swapped for one ClientProxy assigns. mappedId keeps
 * the id the caller gave and originalId the id actually sent. afterInvoke maps an id written back
 * into the int-array argument from the sent id to the caller's.
 */
package com.zenralix.doubleagent.client.hook2;

import android.app.Notification;
import android.content.Context;

import com.zenralix.doubleagent.client.ClientProxy;
import com.zenralix.doubleagent.client.DAClientManager;
import com.zenralix.doubleagent.client.NotificationRebuilder;
import com.zenralix.doubleagent.service.DANotificationRecord;
import com.zenralix.doubleagent.service.DAPackage;

import java.lang.reflect.Method;

final class NotificationHook2 extends MethodHook {
    /**
     * Id actually sent to the service; it equals mappedId unless ClientProxy returned a record.
     */
    private int originalId;
    private int mappedId;

    NotificationHook2() {
    }

    @Override
    protected final boolean beforeInvoke(Object thiz, Method method, Object[] args, Context context) {
        if (args != null && args[0] instanceof String && args[1] instanceof Integer && args[2] instanceof Notification) {
            String packageName = (String) args[0];

            originalId = mappedId = (Integer) args[1];
            Notification notification = (Notification) args[2];

            args[0] = context.getPackageName();
            if (notification != null) {
                args[2] = NotificationRebuilder.rebuildNotification(context, packageName, mappedId, null, notification, false);
            }

            DAPackage packageRecord = DAClientManager.getInstance().getPackage(packageName);
            // With no package record or versionCode 0, the post is enqueued as is. With
            // versionCode 1 it is enqueued with alerts stripped. Any other value is reported as
            // posted with the caller's id.
            if (packageRecord == null || packageRecord.versionCode == 0) {
                DANotificationRecord notificationRecord = ClientProxy.getInstance().enqueueNotification(packageName, mappedId, null, null, null, null);
                if (notificationRecord != null) {
                    originalId = notificationRecord.id;
                    args[1] = originalId;
                }
            } else if (packageRecord.versionCode != 1) {
                // Report the notification as posted without posting it
                setResult(new int[]{mappedId});
                return true;
            } else {
                args[2] = NotificationRebuilder.stripAlerts(((Notification) args[2]));
                DANotificationRecord notificationRecord = ClientProxy.getInstance().enqueueNotification(packageName, mappedId, null, null, null, null);
                if (notificationRecord != null) {
                    originalId = notificationRecord.id;
                    args[1] = originalId;
                }
            }
        }
        return super.beforeInvoke(thiz, method, args, context);
    }

    @Override
    protected final Object afterInvoke(Object thiz, Method method, Object[] args, Object result, Context context) {
        if (args != null) {
            int idsIndex = BaseServiceProxy.findArgIndex(args, int[].class, 0);
            if (idsIndex > 0) {
                int[] result1 = (int[]) args[idsIndex];
                // Example: the caller posts id 5 and the record id is 42, so 42 is sent; if the
                // service writes 42 here, it becomes 5 again. Only an array found after index 0 is
                // rewritten.
                if (result1 != null && result1.length > 0 && result1[0] == originalId) {
                    result1[0] = mappedId;
                }
            }
        }
        return super.afterInvoke(thiz, method, args, result, context);
    }
}
