package com.zalrara.pluto.ad;

import android.content.Context;

import com.xinmei.adsdk.core.ThreadHandlers;
import com.zalrara.pluto.ads.AdAlarmReceiver;
import com.zalrara.pluto.image.LoadingImage;

/**
 * Starts the pluto ad module at app start: keeps the application context for its loaders, schedules
 * the daily ad preload alarm and preloads the loading image in the background.
 */
public final class AdBinder {
    static Context context;

    public static void init(Context context) {
        AdBinder.context = context.getApplicationContext();
        new AdAlarmReceiver(AdBinder.context).scheduleDailyAlarm();
        ThreadHandlers.getBackHandler().post(new Runnable() {
            @Override
            public void run() {
                LoadingImage.preload();
            }
        });
    }
}
