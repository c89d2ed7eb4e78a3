/*
 * Hooks a call whose first argument is an activity token, acting both before and after the real
 * call. Before it runs, ClientProxy is told that the activity for that token is destroyed.
 * Afterwards, the activity record for the same token is looked up. When ClientProxy resolves a
 * positive style for the record's task, that style's close-enter and close-exit animations are
 * applied through overridePendingTransition. beforeInvoke always returns false, and afterInvoke
 * always ends by returning the superclass result.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.IBinder;
import android.util.TypedValue;

import com.zenralix.doubleagent.client.ClientProxy;
import com.zenralix.doubleagent.service.parser.PackageCacheFile;

import java.lang.reflect.Method;

final class ActivityCloseAnimationHook extends MethodHook {
    private ActivityCloseAnimationHook() {
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private no-argument
     * constructor.
     */
    ActivityCloseAnimationHook(byte b) {
        this();
    }

    @Override protected final boolean beforeInvoke(Object receiver, Method method, Object[] args, Context context) {
        if(args != null && args.length > 0 && (args[0] instanceof IBinder)) {
            // ClientProxy is notified here, before the real call runs.
            ClientProxy.getInstance().onActivityDestroyed(((IBinder)args[0]));
        }

        return false;
    }

    @Override protected final Object afterInvoke(Object receiver, Method method, Object[] args, Object result, Context context) {
        if(args != null && args.length > 0 && (args[0] instanceof IBinder)) {
            IBinder token = (IBinder)args[0];
            if(token != null) {
                ClientProxy proxy = ClientProxy.getInstance();
                PackageCacheFile record = proxy.getActivityRecord(token);
                if(record != null && record.activity != null) {
                    // Apply the close animation of the style resolved for the task
                    int style = proxy.resolveActivityTask(record.activity.getTaskId(), token);
                    // A value of zero or less means no style was resolved, so the default
                    // transition is left as it is.
                    if(style > 0) {
                        TypedValue value = new TypedValue();
                        Resources resources = record.activity.getResources();
                        Resources.Theme theme = resources.newTheme();
                        // A fresh theme is built from the activity's resources, so applying the
                        // style leaves the activity's own theme unchanged. Passing true forces the
                        // style's values over any existing ones.
                        theme.applyStyle(style, true);
                        if(theme.resolveAttribute(android.R.attr.windowAnimationStyle, value, true)) {
                            TypedArray array = theme.obtainStyledAttributes(value.data, new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
                            // getResourceId falls back to 0 for a missing entry, and
                            // overridePendingTransition treats 0 as no animation.
                            record.activity.overridePendingTransition(array.getResourceId(0, 0), array.getResourceId(1, 0));
                            array.recycle();
                        }
                    }
                }
            }
        }

        return super.afterInvoke(receiver, method, args, result, context);
    }
}
