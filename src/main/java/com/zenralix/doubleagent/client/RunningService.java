package com.zenralix.doubleagent.client;

import android.app.Service;
import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;

import java.util.HashSet;
import java.util.Set;

/**
 * A clone service that runs in this process. It is the token the service is attached with, so the
 * service's own calls to the activity manager (stopSelf, startForeground) name it.
 */
public final class RunningService extends Binder {
    final ComponentName component;
    Service service;
    IBinder binder;
    int lastStartId;
    boolean started;
    final Set<IBinder> connections = new HashSet<>();
    final long createTime = System.currentTimeMillis();

    RunningService(ComponentName component) {
        this.component = component;
    }

    public void setService(Service service) {
        this.service = service;
    }
}
