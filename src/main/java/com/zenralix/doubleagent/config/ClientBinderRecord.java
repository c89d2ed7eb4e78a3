/*
 * Groups a user id with a client's application thread and binder as one value with no behavior.
 */
package com.zenralix.doubleagent.config;

import android.os.IBinder;

import com.zenralix.doubleagent.client.ApplicationThread;

public final class ClientBinderRecord {
    public int userId;
    public ApplicationThread client;
    public IBinder binder;

    public ClientBinderRecord(int userId, ApplicationThread client, IBinder binder) {
        this.userId = userId;
        this.client = client;
        this.binder = binder;
    }
}
