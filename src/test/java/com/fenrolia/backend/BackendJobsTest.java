package com.fenrolia.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrolia.DAApp;
import com.fenrolia.R;
import com.fenrolia.ads.placement.PlacementManager;
import com.fenrolia.api.ApiGroupClient;
import com.fenrolia.api.ServerRequest;
import com.fenrolia.service.CrashReportService;
import com.fenrolia.ui.feedback.FeedbackActivity;
import com.fenrolia.ui.home.HomeActivity;
import com.fenrolia.ui.upgrade.UpgradeIntentService;
import com.zenralix.doubleagent.service.CrashLogger;
import com.zenralix.doubleagent.utility.ConfigPreferences;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The jobs that reach the app's servers, run from the app's start with the stand-in (Backend) running.
 * The class has a sandbox of its own (set apart by a package name that matches no class), so that no app
 * of another test class holds the ad policy while its refresh waits on a main looper that no longer runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.fenrolia.backend.sandbox")
public class BackendJobsTest {
    static Backend backend;

    @BeforeClass
    public static void start() throws Exception {
        backend = Backend.start();
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds or about twenty seconds pass. */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    static PrivateKey otherKey() throws Exception {
        return KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
    }

    /** Whether the view, or one inside it, shows the text. */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static ServerRequest lastReport() {
        return backend.reports.get(backend.reports.size() - 1);
    }

    private static PlacementManager.AdPolicy policy() {
        return PlacementManager.getInstance(RuntimeEnvironment.getApplication()).getCachedPolicy();
    }

    /** Every job here runs once the policy refresh that DAApp starts is done, as the app's screens do. */
    @Before
    public void awaitPolicy() throws Exception {
        await(() -> policy().getPoid() == 1);
    }

    @Test
    public void directoryIsFetchedVerifiedAndCached() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(Backend.BASE + "ar", ApiGroupClient.getApi(app, "ar"));
        assertEquals("com.fenrolia", backend.directoryRequests.get(0).app.packageName);
        PrivateKey key = backend.key;
        backend.key = otherKey();
        try {
            // A new list would now be refused: this one comes from the cache.
            assertEquals(Backend.BASE + "api", ApiGroupClient.getApi(app, "api"));
        } finally {
            backend.key = key;
        }
    }

    @Test
    public void adPolicyIsRefreshedAtStart() {
        assertEquals(1, policy().getPoid());
        assertEquals(6, policy().getTtl());
    }

    @Test
    public void ownServerAdIsShownOnHome() throws Exception {
        // Home loads its recommended apps once an account was opened before.
        ConfigPreferences.getInstance().putBoolean2("has_open_application", true);
        View home = Robolectric.buildActivity(HomeActivity.class).setup().get().getWindow().getDecorView();
        await(() -> shows(home, "Notes Pad") || shows(home, "Photo Vault"));
        assertTrue(shows(home, "Notes Pad") || shows(home, "Photo Vault"));
    }

    @Test
    public void feedbackIsSentAndReceived() throws Exception {
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.input_content)).setText("The clone does not start");
        feedback.findViewById(R.id.button_submit).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(feedback.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast());
        assertEquals("The clone does not start", lastReport().message);
    }

    @Test
    public void crashReportIsUploaded() throws Exception {
        DAApp app = (DAApp) RuntimeEnvironment.getApplication();
        // The log CrashLogger keeps of a clone's crash (it reads logcat, which this host lacks).
        File logs = CrashLogger.getLogDir(app, "com.tencent.mm");
        logs.mkdirs();
        Files.write(new File(logs, "log_1").toPath(), "FATAL EXCEPTION: main".getBytes());
        // The container reports the crash; DAApp queues the report ten seconds later.
        app.setFlag("com.tencent.mm", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(CrashReportService.class, started).handleIntent();
        assertEquals("auto_report", lastReport().tag);
        assertEquals("com.tencent.mm", lastReport().packageName);
        assertTrue(lastReport().logs.length > 0);
    }

    @Test
    public void updateIsOfferedAndShown() {
        Application app = RuntimeEnvironment.getApplication();
        // Home starts the check from its second launch on.
        Robolectric.buildIntentService(UpgradeIntentService.class, new Intent(app, UpgradeIntentService.class)).handleIntent();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.upgrade_notification_title, "1.1.0"),
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
    }
}
