package com.zenralix.doubleagent.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Stands in for a service of a hidden package whose class is missing: it binds to nothing. */
public class PlaceholderService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
