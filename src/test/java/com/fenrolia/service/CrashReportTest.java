package com.fenrolia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenrolia.AppTestBase;
import com.fenrolia.DAApp;
import com.fenrolia.utility.CrashReporter;
import com.sun.net.httpserver.HttpServer;
import com.zenralix.doubleagent.service.CrashLogger;
import com.zenralix.doubleagent.utility.ConfigPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest extends AppTestBase {

    @Test
    public void crashHandlerKeepsTheTraceAndHandsTheCrashOn() {
        final List<Throwable> handedOn = new ArrayList<>();
        RuntimeException crash = new RuntimeException("boom");
        new CrashReporter((thread, e) -> handedOn.add(e)).uncaughtException(Thread.currentThread(), crash);
        assertTrue(ConfigPreferences.getInstance().getString("last_error_report", "").contains("boom"));
        assertSame(crash, handedOn.get(0));
    }

    @Test
    public void aCloneCrashIsReportedWithItsLogsOnWifi() throws Exception {
        DAApp app = (DAApp) RuntimeEnvironment.getApplication();
        File logs = CrashLogger.getLogDir(app, "com.tencent.mm");
        logs.mkdirs();
        try (FileWriter log = new FileWriter(new File(logs, "log_1"))) {
            log.write("trace");
        }
        app.setFlag("com.tencent.mm", true);
        idle(11);
        Intent report = startedService(CrashReportService.class);
        assertTrue(ConfigPreferences.getInstance().getStringSetDefault("pending_report_crash_packages").contains("com.tencent.mm"));

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        List<String> requests = new ArrayList<>();
        HttpServer server = appServer(requests, "feedback", "{\"code\":1}");
        try {
            Robolectric.buildIntentService(CrashReportService.class, report).create().handleIntent();
        } finally {
            server.stop(0);
        }
        assertTrue(requests.get(0), requests.get(0).contains("\"tag\":\"auto_report\"")
                && requests.get(0).contains("\"packageName\":\"com.tencent.mm\"") && requests.get(0).contains("\"logs\":\""));
        assertTrue(ConfigPreferences.getInstance().getStringSetDefault("pending_report_crash_packages").isEmpty());
        assertEquals(0, logs.list().length);
    }
}
