/*
 * Records one service bind (user, action, intent, extras, client thread and binder) and answers
 * two questions about it: whether its target passes the package whitelist and whether its extras
 * carry the alarm count.
 */
package com.zenralix.doubleagent.config;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.zenralix.doubleagent.client.ApplicationThread;
import com.zenralix.doubleagent.client.hook.policy.PackageWhitelist;

public final class BindRecord {
    public int userId;
    public String action;
    public Intent intent;
    private Bundle extras;
    public ApplicationThread client;
    public IBinder binder;

    public BindRecord(int userId, String action, Intent intent, Bundle extras, ApplicationThread client, IBinder binder) {
        this.userId = userId;
        this.action = action;
        this.intent = intent;
        this.extras = extras;
        this.client = client;
        this.binder = binder;
    }

    /**
     * Checks the most specific target first: an explicit component decides alone, then the
     * intent's package; only when neither is set is the action looked up in the whitelist set, and
     * a null action gives false.
     */
    public final boolean isWhitelistedIntent() {
        if (intent != null) {
            final ComponentName component = intent.getComponent();
            if (component != null) {
                return PackageWhitelist.isGooglePackage(component.getPackageName());
            }
            final String packageName = intent.getPackage();
            if (packageName != null) {
                return PackageWhitelist.isGooglePackage(packageName);
            }
        }
        return action != null && PackageWhitelist.allGooglePackages.contains(action);
    }

    /**
     * The key is the extra the platform's alarm service adds to intents it fires; any error while
     * reading the copied bundle gives false.
     */
    public final boolean hasAlarmExtra() {
        if (extras != null) {
            try {
                return new Bundle(extras).containsKey("android.intent.extra.ALARM_COUNT");
            } catch (Throwable t) {
            }
        }
        return false;
    }
}
