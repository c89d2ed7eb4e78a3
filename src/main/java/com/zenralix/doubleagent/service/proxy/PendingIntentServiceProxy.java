package com.zenralix.doubleagent.service.proxy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.b.a.a_2;

import com.zenralix.doubleagent.service.ProcessManagerService;

/**
 * Target of the service PendingIntents that clones make: starts the clone's own service intent
 * for its user.
 */
public class PendingIntentServiceProxy extends Service {
    @Override
    public int onStartCommand(Intent wrapper, int flags, int startId) {
        Intent intent = wrapper != null ? (Intent) wrapper.getParcelableExtra(a_2.EXTRA_INTENT) : null;
        if (intent != null) {
            ProcessManagerService.getInstance(this).startServiceForUser(wrapper.getIntExtra(a_2.EXTRA_USER, -1), intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
