package com.zenralix.doubleagent.service.proxy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started with the engine and kept running (restarted by the system after a kill), so the host
 * process that serves the clones stays up.
 */
public class KeepAliveService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
