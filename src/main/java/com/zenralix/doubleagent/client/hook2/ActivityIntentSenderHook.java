/*
 * Prepares a call that starts an IntentSender (index 1) with a fill-in intent (index 2) on behalf
 * of a caller token (index 4). It first makes sure a fill-in intent exists. Missing options at
 * index 9 are filled with an ActivityOptions bundle built from the caller activity's open
 * animations. The intent's extras are then nested under one key, and the options, the client
 * process binder and the caller token are added under further keys. The call then goes on through
 * the superclass with the modified arguments.
 */
package com.zenralix.doubleagent.client.hook2;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.TypedValue;

import com.zenralix.doubleagent.client.ClientProcess;
import com.zenralix.doubleagent.client.ClientProxy;
import com.zenralix.doubleagent.service.parser.PackageCacheFile;

import java.lang.reflect.Method;

import mirror.android.content.IntentMirror;

final class ActivityIntentSenderHook extends MethodHook {
    private ActivityIntentSenderHook() {
    }

    ActivityIntentSenderHook(byte b) {
        this();
    }

    @Override protected final boolean beforeInvoke(Object receiver, Method method, Object[] args, Context context) {
        if(args != null && args.length > 4 && (args[1] instanceof IntentSender) && (args[2] == null || (args[2] instanceof Intent)) && (args[4] instanceof IBinder)) {
            IBinder token = (IBinder)args[4];
            Intent intent = (Intent)args[2];
            // A null fill-in intent is replaced inside args, so the extras written below travel
            // with the call.
            if(intent == null) {
                intent = new Intent();
                args[2] = intent;
            }

            Bundle options = null;
            // Options are touched only when the call has at least ten arguments and the platform
            // is API 16 or later, the level that introduced ActivityOptions.
            if(args.length >= 10 && Build.VERSION.SDK_INT >= 16) {
                if(args[9] == null) {
                    // Use the caller activity's open animation when no options were given
                    PackageCacheFile record = ClientProxy.getInstance().getActivityRecord(token);
                    if(record != null && record.activity != null) {
                        TypedValue value = new TypedValue();
                        // If the theme has no windowAnimationStyle, args[9] stays null and no
                        // options extra is added.
                        if(record.activity.getTheme().resolveAttribute(android.R.attr.windowAnimationStyle, value, true)) {
                            TypedArray array = record.activity.getTheme().obtainStyledAttributes(value.data, new int[]{android.R.attr.activityOpenEnterAnimation, android.R.attr.activityOpenExitAnimation});
                            args[9] = ActivityOptions.makeCustomAnimation(ClientProxy.getInstance().getInitialApplication().getBaseContext(), array.getResourceId(0, 0), array.getResourceId(1, 0)).toBundle();
                            array.recycle();
                        }
                    }
                }

                // The instanceof check also rejects a non-Bundle value supplied by the caller,
                // which leaves options null.
                if((args[9] instanceof Bundle)) {
                    options = (Bundle)args[9];
                }
            }

            // Pack the fill-in extras, options and caller into the intent
            Bundle extras = intent.getExtras();
            if(extras != null) {
                intent.getExtras().clear();
                // The whole set of fill-in extras is stored as a single nested bundle under a
                // fixed key.
                intent.putExtra("_doubleagent_|_fill_in_", extras);
            }

            if(options != null) {
                intent.putExtra("_doubleagent_|_options_", options);
            }

            // Intent's public API has no putExtra overload for an IBinder, so the reflective
            // IntentMirror.putExtra is used for both binders.
            IntentMirror.putExtra.invoke(intent, "_doubleagent_|_caller_process_", ClientProcess.getInstance().asBinder());
            IntentMirror.putExtra.invoke(intent, "_doubleagent_|_caller_activity_", token);
        }

        return super.beforeInvoke(receiver, method, args, context);
    }
}
