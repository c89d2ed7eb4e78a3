package com.fenrolia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fenrolia.cache.PackageInfoCache;
import com.fenrolia.install.InstallRecordStore;
import com.fenrolia.utility.MarketHelper;
import com.sun.net.httpserver.HttpServer;
import com.zenralix.doubleagent.service.CrashLogger;
import com.zenralix.doubleagent.service.DAServiceManagerImpl;
import com.zenralix.doubleagent.service.DownloadManager;
import com.zenralix.doubleagent.service.LaunchAppsStore;
import com.zenralix.doubleagent.service.ProcessManagerService;
import com.zenralix.doubleagent.service.ResourceCache;
import com.zenralix.doubleagent.service.packageinstaller.PackageInstallerManager;
import com.zenralix.doubleagent.service.packages.PackageRegistry;
import com.zenralix.doubleagent.utility.ConfigPreferences;

import org.junit.After;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;

/**
 * Helpers for tests that run the app as Robolectric starts it from the manifest (DAApp, then the
 * activities it starts).
 */
public abstract class AppTestBase {

    /**
     * Android runs one app per process, whose singletons keep its context; Robolectric runs one app
     * per test in the same process. Dropping them lets the next test's DAApp start afresh.
     */
    @After
    public void dropTheAppsSingletons() throws Exception {
        for (Class<?> type : new Class<?>[] {ProcessManagerService.class, PackageRegistry.class, LaunchAppsStore.class,
                DownloadManager.class, DAServiceManagerImpl.class, CrashLogger.class, ResourceCache.class,
                PackageInstallerManager.class, InstallRecordStore.class, PackageInfoCache.class, MarketHelper.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * Installs an app on the phone from a small APK in the test resources (its manifest only):
     * target.apk is the target app (string target_package) with a launcher activity, notes.apk
     * org.example.notes with a share activity. Returns the launcher or share activity.
     */
    public static ComponentName installOnPhone(String apkName) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), apkName);
        try (InputStream in = AppTestBase.class.getResourceAsStream("/" + apkName)) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        PackageInfo info = app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        boolean target = apkName.equals("target.apk");
        ComponentName activity = new ComponentName(info.packageName, info.packageName + (target ? ".ui.LauncherUI" : ".Share"));
        addPhoneActivity(activity, target);
        return activity;
    }

    /** An activity of an app on the phone: a launcher one, or one that takes a share of any type. */
    public static void addPhoneActivity(ComponentName activity, boolean launcher) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(launcher ? Intent.ACTION_MAIN : Intent.ACTION_SEND);
        filter.addCategory(launcher ? Intent.CATEGORY_LAUNCHER : Intent.CATEGORY_DEFAULT);
        if (!launcher) {
            filter.addDataType("*/*");
        }
        shadowOf(pm).addIntentFilterForActivity(activity, filter);
    }

    /**
     * The app's server on a free port of this machine, set as the server_url preference: it records
     * each request as "path body" and answers with the JSON that follows the path's last segment in
     * answers ("feedback", "{...}").
     */
    public static HttpServer appServer(final List<String> requests, final String... answers) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        ConfigPreferences.getInstance().putString2("server_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            for (int b; (b = in.read()) >= 0; ) {
                body.write(b);
            }
            requests.add(path + " " + body);
            String answer = "{}";
            for (int i = 0; i + 1 < answers.length; i += 2) {
                answer = path.endsWith(answers[i]) ? answers[i + 1] : answer;
            }
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The next start of a service of the given type.
     */
    public static Intent startedService(Class<?> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        return intent;
    }

    /**
     * The next activity the app started, waiting up to a minute of the app's time (and six seconds
     * of this machine's) for it. DAApp puts its own Instrumentation in front of Robolectric's, which
     * records the starts.
     */
    public static Intent started() throws Exception {
        Method next = ShadowInstrumentation.class.getDeclaredMethod("getNextStartedActivity");
        next.setAccessible(true);
        Object instrumentation = Shadow.extract(InstrumentationRegistry.getInstrumentation());
        Intent intent = (Intent) next.invoke(instrumentation);
        for (int second = 0; second < 60 && intent == null; second++) {
            idle(1);
            Thread.sleep(100);
            intent = (Intent) next.invoke(instrumentation);
        }
        return intent;
    }
}
