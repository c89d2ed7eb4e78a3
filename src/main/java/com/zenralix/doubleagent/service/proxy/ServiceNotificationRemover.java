package com.zenralix.doubleagent.service.proxy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Clears the foreground notification left by a clone's service that has stopped: the host process
 * leaves the foreground state and the service ends.
 */
public class ServiceNotificationRemover extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopForeground(true);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
