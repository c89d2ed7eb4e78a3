/*
 * Lazily builds one shared AppServiceManager under a lock on the class and hands that same object
 * to every caller. The context is dereferenced only while the instance is first created, so later
 * calls never touch it.
 */
package com.zenralix.doubleagent.service.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public final class AppServiceManager {
    private static AppServiceManager instance;

    public static synchronized AppServiceManager getInstance(Context context) {
        AppServiceManager appServiceManager;
        synchronized (AppServiceManager.class) {
            if (instance == null) {
                context.getApplicationContext();
                instance = new AppServiceManager();
            }
            appServiceManager = instance;
        }
        return appServiceManager;
    }

    public AppServiceManager() {
        new HashMap();
        new ArrayList();
    }
}
