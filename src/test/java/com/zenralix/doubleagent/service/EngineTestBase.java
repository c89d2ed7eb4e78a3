package com.zenralix.doubleagent.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Looper;

import com.fenrolia.DAApp;
import com.zenralix.doubleagent.client.ClientProcess;
import com.zenralix.doubleagent.client.ClientProxy;
import com.zenralix.doubleagent.client.DAClientManager;
import com.zenralix.doubleagent.client.ServiceCache;
import com.zenralix.doubleagent.client.ServiceManager;
import com.zenralix.doubleagent.client.badger.SyncManager;
import com.zenralix.doubleagent.service.packageinstaller.PackageInstallerManager;
import com.zenralix.doubleagent.service.packages.PackageRegistry;
import com.zenralix.doubleagent.service.proxy.ProcessProvider;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import mirror.android.app.ApplicationPackageManager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The app as Android starts it: DAApp from the manifest, whose worker creates the engine and its
 * first user. The application is created lazily, after the singletons of an earlier test's app are
 * dropped, so each test's DAApp starts its own engine. The test clone com.example.clone is
 * installed on the host, and slot 0's process is a stand-in provider.
 */
@LazyApplication(LazyLoad.ON)
public abstract class EngineTestBase {
    protected static final String CLONE = "com.example.clone";
    protected Application app;
    protected ProcessManagerService pms;

    @Before
    public void startApp() throws Exception {
        dropProcessState();
        app = RuntimeEnvironment.getApplication();
        assertTrue(((DAApp) app).waitUntilReady());
        pms = ProcessManagerService.getInstance(app);
        // Robolectric's package manager binder has no asBinder, which a clone process's hooks ask for.
        PackageManager pm = app.getPackageManager();
        Object devicePm = ApplicationPackageManager.mPM.get(pm);
        Binder binder = new Binder();
        ApplicationPackageManager.mPM.set(pm, (IInterface) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IPackageManager.class},
                (proxy, method, args) -> method.getName().equals("asBinder") ? binder : method.invoke(devicePm, args)));
        installOnHost("clone.apk");
        Robolectric.setupContentProvider(SlotProvider.class, "doubleagent0");
    }

    /** A test APK installed on the phone, as Robolectric's package manager holds it. */
    protected void installOnHost(String name) throws Exception {
        File apk = new File(app.getCacheDir(), name);
        try (InputStream in = EngineTestBase.class.getResourceAsStream("/" + name)) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        PackageManager pm = app.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES
                | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(pm).installPackage(info);
    }

    /** The engine's and the clone side's singletons go, as with the end of the app's process. */
    protected static void dropProcessState() throws Exception {
        // An earlier app's worker may still be making its engine under this lock.
        synchronized (DAApp.class) {
            for (Class<?> c : new Class<?>[] {ProcessManagerService.class, PackageRegistry.class, LaunchAppsStore.class, DownloadManager.class,
                    DAServiceManagerImpl.class, CrashLogger.class, ResourceCache.class, PackageInstallerManager.class, ClientProxy.class,
                    DAClientManager.class, ServiceCache.class, ServiceManager.class, SyncManager.class}) {
                Field field = c.getDeclaredField(c == ClientProxy.class ? "sInstance" : "instance");
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    protected int cloneToUser0() {
        return pms.getPackageManager().installPackage(0, CLONE, null, "com.android.vending", 0, true, true, true);
    }

    /** Slot 0's process coming up: a fresh process, started as ProcessProvider starts it. */
    public static class SlotProvider extends ProcessProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            return ClientProcess.createInstance(0).initProcess(getContext(), -1, null, null) ? new Bundle() : null;
        }
    }

    /** The engine restarts: the app's pending work runs, then a new engine reads what the last one kept. */
    protected void restartEngine() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        dropProcessState();
        pms = ProcessManagerService.getInstance(app);
    }
}
