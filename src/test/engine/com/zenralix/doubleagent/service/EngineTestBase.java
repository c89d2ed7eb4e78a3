package com.zenralix.doubleagent.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.b.a.a_2;

import com.zenralix.doubleagent.client.ApplicationThread;
import com.zenralix.doubleagent.client.ClientHelper;
import com.zenralix.doubleagent.client.DAClientInfo;
import com.zenralix.doubleagent.utility.ConfigPreferences;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the engine as the app does (DAApp attaches to a_2 and sets the engine's controller, its
 * worker gets ProcessManagerService), with the test clone com.example.clone installed on the host. Slot 0's process is a stand-in that attaches a recording ApplicationThread.
 */
public abstract class EngineTestBase {
    static final String CLONE = "com.example.clone";
    static final Recorder thread = new Recorder();
    Application app;
    ProcessManagerService pms;
    PackageService ps;

    @Before
    public void startEngine() throws Exception {
        // Each test starts a fresh engine: the singletons of an earlier test's app are dropped.
        for (Class<?> c : new Class<?>[] {ProcessManagerService.class, com.zenralix.doubleagent.service.packages.PackageRegistry.class,
                LaunchAppsStore.class, DownloadManager.class, DAServiceManagerImpl.class, CrashLogger.class, ResourceCache.class,
                com.zenralix.doubleagent.service.packageinstaller.PackageInstallerManager.class}) {
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        thread.calls.clear();
        app = RuntimeEnvironment.getApplication();
        a_2.a(app);
        ConfigPreferences.getInstance().putBoolean("low_memory_mode", true);
        ProcessManagerService.setDelegate((DAServiceController) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DAServiceController.class}, (proxy, method, args) ->
                        method.getReturnType() == int.class ? (Object) 0 : method.getReturnType() == boolean.class ? (Object) false : null));
        File apk = new File(app.getCacheDir(), "clone.apk");
        try (InputStream in = getClass().getResourceAsStream("/clone.apk")) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        PackageManager pm = app.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES
                | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS);
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(pm).installPackage(info);
        Robolectric.setupContentProvider(SlotProvider.class, "doubleagent0");
        pms = ProcessManagerService.getInstance(app);
        ps = pms.getPackageManager();
    }

    int cloneToUser0() {
        return ps.installPackage(0, CLONE, null, "com.android.vending", 0, true, true, true);
    }

    /** The clone process of slot 0 coming up: it attaches to the engine with the recorder. */
    public static class SlotProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            DAClientConfig config = ProcessManagerService.getInstance(getContext())
                    .createClientConfig(0, new DAClientInfo(android.os.Process.myPid(), thread), -1, null, null);
            return config != null ? new Bundle() : null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A clone process's binder that records what the engine asks of it. */
    static final class Recorder extends ClientHelper {
        final List<String> calls = new ArrayList<>();
        PendingResultInfo result;

        @Override
        public void postReceiver(ComponentName receiver, PendingResultInfo result, Intent intent) {
            calls.add("receiver " + receiver.getClassName() + " " + intent.getAction());
            this.result = result;
        }

        @Override
        public IBinder acquireProvider(ProviderInfo info) {
            calls.add("provider " + info.authority);
            return new Binder();
        }

        @Override
        public int start() {
            return 0;
        }

        @Override
        public void shutdown() {
        }

        @Override
        public boolean startActivityLocal(IBinder token, Intent intent, Bundle options) {
            return false;
        }

        @Override
        public boolean startActivitiesLocal(IBinder token, Intent[] intents, Bundle options) {
            return false;
        }

        @Override
        public void finishActivity(IBinder token) {
        }

        @Override
        public void dispatchBroadcast(String processName, IBinder token, Intent intent) {
        }

        @Override
        public List getRunningServices() {
            return new ArrayList();
        }

        @Override
        public boolean scheduleStop(ComponentName service, int startId) {
            return false;
        }

        @Override
        public int getDestroyCount(String key) {
            return 0;
        }

        @Override
        public void postBind(ApplicationThread caller, IBinder connection, ComponentName service) {
        }

        @Override
        public void postUnbind(ApplicationThread caller, IBinder connection) {
        }
    }
}
