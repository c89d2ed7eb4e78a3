package com.zalrara.pluto.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.xinmei.adsdk.nativeads.NativeAdRequester;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AdBinderTest {

    @Test
    public void theAppStartSchedulesTheDailyPreloadWhoseAlarmLoadsAndPrefetchesPlutoAds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertNotNull(alarm);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AdAlarmReceiver.class.getName(), intent.getComponent().getClassName());

        NativeAdRequester.fill("first", "served to the alarm", null);
        NativeAdRequester.fill("second", "prefetched", null);
        new AdAlarmReceiver().onReceive(app, intent);
        for (int i = 0; i < 300 && NativeAdLoader.adCache.get("XM") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(60);
        }
        assertEquals("second", NativeAdLoader.adCache.get("XM").p());
    }
}
