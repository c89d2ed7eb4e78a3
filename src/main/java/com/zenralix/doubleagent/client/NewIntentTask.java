/*
 * Delivers a new intent to an already running hosted activity. run looks up the activity record by
 * token and prepares the intent with the activity's class loader. It then hands the intent over
 * through ActivityThread.performNewIntents when that member exists, and through the
 * instrumentation otherwise.
 */
package com.zenralix.doubleagent.client;

import android.content.Intent;
import android.os.IBinder;

import com.zenralix.doubleagent.service.parser.PackageCacheFile;

import mirror.android.app.ActivityThread;

import java.util.ArrayList;
import java.util.List;

final class NewIntentTask implements Runnable {
    private IBinder token;
    private Intent intent;
    private Object activity;

    public NewIntentTask(IBinder paramIBinder, Intent paramIntent, Object activity) {
        this.token = paramIBinder;
        this.intent = paramIntent;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Assumes a record exists for the token. A missing record throws NullPointerException on
        // the next line.
        final PackageCacheFile cacheFile = (PackageCacheFile) ClientProxy.getInstance().activityRecords.get(this.token);
        android.support.v4.b.a.a_2.a(this.intent, cacheFile.activity.getClassLoader());
        final List<Intent> intents = new ArrayList<Intent>();
        intents.add(this.intent);
        if (ActivityThread.performNewIntents != null) {
            ActivityThread.performNewIntents.invoke(this.activity, this.token, intents);
        } else {
            // Newer releases have no performNewIntents: the instrumentation delivers the intent.
            ActivityThread.mInstrumentation.get(this.activity).callActivityOnNewIntent(cacheFile.activity, this.intent);
        }
    }

}
