package com.fenrolia.backend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.fenrolia.ads.placement.PlacementManager;
import com.fenrolia.api.ApiGroupClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.time.Duration;

/**
 * The app's start against its servers, run with the stand-in (Backend) running: the directory, then the
 * ad policy. The class has a sandbox of its own (set apart by a package name that matches no class), so
 * that no app of another test class holds the ad policy while its refresh waits on a main looper that no
 * longer runs. The jobs that upload to the app's server (feedback, crash reports, update check) and the
 * own-server ad on Home are tested from their screens and services (FeedbackActivityTest, CrashReportTest,
 * UpgradeIntentServiceTest, HomeAdsTest).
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

    static PrivateKey otherKey() throws Exception {
        return KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
    }

    @Test
    public void theStartFetchesVerifiesAndCachesTheDirectoryAndRefreshesTheAdPolicy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlacementManager manager = PlacementManager.getInstance(app);
        // The policy refresh that DAApp starts; about twenty seconds of this machine's time.
        for (int i = 0; i < 200 && manager.getCachedPolicy().getPoid() != 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals(1, manager.getCachedPolicy().getPoid());
        assertEquals(6, manager.getCachedPolicy().getTtl());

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
}
