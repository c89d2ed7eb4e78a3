package com.zenralix.doubleagent.service;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;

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

    /**
     * The PendingIntent that a binder token stands for, read through a parcel as the framework
     * does; null for a null token.
     */
    public static PendingIntent getPendingIntent(IBinder token) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeStrongBinder(token);
            parcel.setDataPosition(0);
            return PendingIntent.readPendingIntentOrNullFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    public static IBinder toBinder(PendingIntent pendingIntent) {
        Parcel parcel = Parcel.obtain();
        try {
            PendingIntent.writePendingIntentOrNullToParcel(pendingIntent, parcel);
            parcel.setDataPosition(0);
            return parcel.readStrongBinder();
        } finally {
            parcel.recycle();
        }
    }
}
