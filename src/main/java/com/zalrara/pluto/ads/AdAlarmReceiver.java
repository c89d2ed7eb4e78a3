/*
 * Preloads an ad on the background handler each time its alarm broadcast arrives, and sets or
 * cancels that one-shot alarm at a random minute in a configured hour window. Both alarm methods
 * build the same explicit intent with request code 1, so cancel matches the pending alarm and a
 * new schedule replaces it; both need the Context constructor.
 */
package com.zalrara.pluto.ads;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrara.pluto.ad.ListLoader;
import com.xinmei.adsdk.config.AdConfig;
import com.xinmei.adsdk.core.ThreadHandlers;
import com.xinmei.adsdk.nativeads.AdLoadListener;
import com.xinmei.adsdk.nativeads.NativeAd2;
import com.xinmei.adsdk.nativeads.NativeAdFactory;

import java.util.Calendar;
import java.util.Random;

public class AdAlarmReceiver extends BroadcastReceiver {

    private Context context;

    /**
     * This form leaves context null, which suits broadcast delivery, since onReceive is handed its
     * own Context, but not the alarm methods.
     */
    public AdAlarmReceiver() {
    }

    public AdAlarmReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs the ad load off the thread that calls onReceive; both load callbacks ignore the
        // outcome.
        ThreadHandlers.getBackHandler().post(new Runnable() {
            @Override
            public void run() {
                // preload pluto ad
                ListLoader.loadAd(NativeAdFactory.newBuilder().setOid("magic_oid").build("XM"), new AdLoadListener() {
                    @Override
                    public void onAdLoaded(NativeAd2 nativeAd) {
                    }

                    @Override
                    public void onAdLoadFailed(String error, int code) {
                    }
                });
            }
        });
    }

    public final void scheduleDailyAlarm() {
        AlarmManager alarmMgr =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, AdAlarmReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar cal = Calendar.getInstance();

        int minHour = AdConfig.getPlutoAdStartHour();
        int maxHour = AdConfig.getPlutoAdEndHour();
        // Picks an hour from start to end - 1: with start 9 and end 12, randomOffset(3) gives 0 to
        // 2, so 9 to 11. If end is not after start, the end hour is used as is.
        if (maxHour > minHour) {
            maxHour = minHour + randomOffset(maxHour - minHour);
        }

        int minute = randomOffset(60);


        // If that time has already passed today, the alarm moves to tomorrow; a minute equal to
        // the current one still counts as today.
        if ((maxHour < cal.get(Calendar.HOUR_OF_DAY)) ||
                (maxHour == cal.get(Calendar.HOUR_OF_DAY)) && minute < cal.get(Calendar.MINUTE)) {
            cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) + 1);
        }

        cal.set(Calendar.HOUR_OF_DAY, maxHour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        alarmMgr.set(AlarmManager.RTC_WAKEUP,
                cal.getTimeInMillis(),
                alarmIntent);
    }


    public final void cancelDailyAlarm() {
        Intent intent = new Intent(context, AdAlarmReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmMgr =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(alarmIntent);
    }

    /**
     * Returns 0 to max - 1; Random.nextInt throws IllegalArgumentException for zero or negative
     * max.
     */
    private static int randomOffset(int max) {
        return new Random().nextInt(max);
    }
}
