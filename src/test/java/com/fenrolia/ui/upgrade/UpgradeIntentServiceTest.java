package com.fenrolia.ui.upgrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenrolia.AppTestBase;
import com.fenrolia.model.UpdateInfo;
import com.fenrolia.receiver.NotificationOnClickReceiver;
import com.fenrolia.ui.home.HomeActivity;
import com.sun.net.httpserver.HttpServer;
import com.zenralix.doubleagent.utility.ConfigPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpgradeIntentServiceTest extends AppTestBase {

    @Test
    public void homeChecksForAnUpdateAndANewerVersionIsNotifiedWithTheStoreBehindIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigPreferences.getInstance().putBoolean2("has_open_application", true);
        ConfigPreferences.getInstance().putInt2("homepage_launch_count", 1);
        start(HomeActivity.class, null);
        Intent check = startedService(UpgradeIntentService.class);
        List<String> requests = new ArrayList<>();
        HttpServer server = appServer(requests, "update", "{\"status\":1,\"selfUpdate\":{\"versionCode\":7,\"versionName\":\"2.0\",\"displayType\":1}}");
        try {
            Robolectric.buildIntentService(UpgradeIntentService.class, check).create().handleIntent();
        } finally {
            server.stop(0);
        }
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Version 2.0 is ready", shadowOf(notification).getContentTitle().toString());
        // The answer is kept for the day's later runs, which read it back in place of a new check.
        UpdateInfo cached = UpdateInfo.parseJsonString(ConfigPreferences.getInstance().getString("self_update_info", null));
        assertEquals(7, cached.getServerInfo().getVersionCode());
        assertEquals(1, cached.getServerInfo().getDisplayType());
        new NotificationOnClickReceiver().onReceive(app, shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals("market://details?id=com.fenrolia", started().getDataString());
    }
}
