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

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/**
 * Helpers for tests that run the app as Robolectric starts it from the manifest (DAApp, then the
 * activities it starts).
 */
public abstract class AppTestBase {

    /**
     * Installs the target app (string target_package) on the phone, from the small APK in the test
     * resources: a launcher activity and a share activity.
     */
    public static void installTarget() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "target.apk");
        try (InputStream in = AppTestBase.class.getResourceAsStream("/target.apk")) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        PackageInfo info = app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(info.packageName, info.packageName + ".ui.LauncherUI");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The next activity the app started, waiting up to a minute of the app's time for it. DAApp puts
     * its own Instrumentation in front of Robolectric's, which records the starts.
     */
    public static Intent started() throws Exception {
        Method next = ShadowInstrumentation.class.getDeclaredMethod("getNextStartedActivity");
        next.setAccessible(true);
        Object instrumentation = Shadow.extract(InstrumentationRegistry.getInstrumentation());
        Intent intent = (Intent) next.invoke(instrumentation);
        for (int second = 0; second < 60 && intent == null; second++) {
            idle(1);
            intent = (Intent) next.invoke(instrumentation);
        }
        return intent;
    }
}
