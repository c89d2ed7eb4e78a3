package com.zenralix.doubleagent.service;

import android.app.PendingIntent;
import android.content.IIntentSender;
import android.os.IBinder;

/**
 * What the engine knows of a clone's PendingIntent, keyed by its binder token: the clone package
 * that made it and its kind (1 receiver, 2 activity, 4 service).
 */
public final class PendingIntentData {
    public String packageName;
    public int type;
    public PendingIntent pendingIntent;

    public PendingIntentData(String packageName, IBinder token, int type) {
        this.packageName = packageName;
        this.type = type;
        this.pendingIntent = getPendingIntent(token);
    }

    /** The PendingIntent that a binder token (its intent sender) stands for; null for null. */
    public static PendingIntent getPendingIntent(IBinder token) {
        return token != null ? new PendingIntent(IIntentSender.Stub.asInterface(token)) : null;
    }

    public static IBinder toBinder(PendingIntent pendingIntent) {
        return pendingIntent != null && pendingIntent.getTarget() != null ? pendingIntent.getTarget().asBinder() : null;
    }
}
