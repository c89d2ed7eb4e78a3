/*
 * Intercepts calls that carry a service component, a RunningService, a notification id, an
 * optional Notification and a remove flag, and reroutes them to ServiceManager.postForeground. For
 * components outside the client's own package, the notification is rebuilt through
 * NotificationRebuilder and posted, and the call is answered with null. Calls from the client's
 * own package fall through with false. Calls with any other argument shape use MethodHook's
 * default handling.
 */
package com.zenralix.doubleagent.client.hook2;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zenralix.doubleagent.client.ClientProcess;
import com.zenralix.doubleagent.client.NotificationRebuilder;
import com.zenralix.doubleagent.client.RunningService;
import com.zenralix.doubleagent.client.ServiceManager;
import com.zenralix.doubleagent.config.ProxyConfig;

import java.lang.reflect.Method;

final class NotificationHook extends MethodHook {

    @Override
    protected boolean beforeInvoke(Object target, Method method, Object[] args, Context context) {
        boolean result;
        // The exact five-slot shape is checked before any cast, so the casts below cannot fail; an
        // Integer in slot 2 unboxes safely because instanceof already rejected null.
        if ((args != null) && (args.length > 4) &&
            (args[0] instanceof ComponentName) &&
            (args[1] instanceof RunningService) &&
            (args[2] instanceof Integer) &&
            ((args[3] == null) || (args[3] instanceof Notification)) &&
            (args[4] instanceof Boolean)) {
            ComponentName componentName = (ComponentName)args[0];
            int id = (int)args[2];
            Notification notification = (Notification)args[3];
            boolean removeNotification = (boolean)args[4];
            // A component of the client's own package gets false with the arguments untouched and
            // nothing posted.
            if (TextUtils.equals(componentName.getPackageName(), ClientProcess.getPackageName())) {
                result = false;
            } else {
                // hasContent needs a non-zero id and a notification; on API 19 and above it also
                // needs a contentView or the extras flag android.rebuild.contentView, while older
                // levels accept any notification.
                boolean hasContent = id != 0 && (notification != null)
                        && (Build.VERSION.SDK_INT >= 19 ? ((notification.contentView != null) || notification.extras.getBoolean("android.rebuild.contentView")) : true);
                // validId also requires a non-zero small icon; for example, id 7 with a content
                // view but icon 0 gives false, and postForeground still receives id 7.
                boolean validId = (id != 0) && (notification != null) && (hasContent) && (notification.icon != 0);
                if (notification != null) {
                    boolean enabled = ProxyConfig.enabled;
                    // The rebuilt notification replaces the original for posting, but hasContent
                    // and validId were already computed from the original.
                    notification = NotificationRebuilder.rebuildNotification(context, componentName.getPackageName(), id, null, notification, true);
                }
                ServiceManager.getInstance().postForeground(componentName, validId, id, notification, removeNotification);
                // After the request is handed to ServiceManager, the call is answered with null.
                setResult(null);
                result = true;
            }
        } else {
            result = super.beforeInvoke(target, method, args, context);
        }
        return result;
    }
}
