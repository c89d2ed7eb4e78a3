package com.zenralix.doubleagent.client.hook2;

import android.app.Notification;
import android.content.Context;

import com.zenralix.doubleagent.client.ClientProxy;
import com.zenralix.doubleagent.client.DAClientManager;
import com.zenralix.doubleagent.client.NotificationRebuilder;
import com.zenralix.doubleagent.service.DANotificationRecord;
import com.zenralix.doubleagent.service.DAPackage;

import java.lang.reflect.Method;

/**
 * enqueueNotificationWithTag(pkg, opPkg, tag, id, notification, ...): posts a clone notification
 * under the host package, rebuilt for the host, with the id and tag the container records for the
 * clone's own. The package record decides as in NotificationHook2: versionCode 0 (or no record)
 * posts, 1 posts without alerts, any other value posts nothing.
 */
final class EnqueueNotificationWithTagHook extends MethodHook {
    @Override
    protected final boolean beforeInvoke(Object who, Method method, Object[] args, Context context) {
        if (args != null && args.length > 4 && args[0] instanceof String && (args[2] == null || args[2] instanceof String)
                && args[3] instanceof Integer && args[4] instanceof Notification) {
            String packageName = (String) args[0];
            String tag = (String) args[2];
            int id = (Integer) args[3];
            DAPackage packageRecord = DAClientManager.getInstance().getPackage(packageName);
            if (packageRecord != null && packageRecord.versionCode != 0 && packageRecord.versionCode != 1) {
                setResult(null);
                return true;
            }
            args[0] = context.getPackageName();
            args[1] = context.getPackageName();
            Notification notification = NotificationRebuilder.rebuildNotification(context, packageName, id, tag, (Notification) args[4], false);
            args[4] = packageRecord != null && packageRecord.versionCode == 1 ? NotificationRebuilder.stripAlerts(notification) : notification;
            DANotificationRecord record = ClientProxy.getInstance().enqueueNotification(packageName, id, tag, null, null, null);
            if (record != null) {
                args[2] = record.tag;
                args[3] = record.id;
            }
        }
        return super.beforeInvoke(who, method, args, context);
    }
}
