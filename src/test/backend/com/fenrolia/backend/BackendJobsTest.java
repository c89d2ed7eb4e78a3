package com.fenrolia.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.b.a.a_2;

import com.fenrolia.ads.placement.PlacementManager;
import com.fenrolia.api.ApiGroupClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.concurrent.Callable;

/** The jobs that run against the app's servers, with the stand-in (stubs/com/fenrolia/backend) running. */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {
    private Backend backend;
    private Application app;

    @Before
    public void start() throws Exception {
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
        a_2.a(app);
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** Idles the main looper until the condition holds or ten seconds pass. */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    @Test
    public void directoryIsFetchedVerifiedAndCached() {
        assertEquals(Backend.BASE + "ar", ApiGroupClient.getApi(app, "ar"));
        assertEquals("com.fenrolia", backend.directoryRequests.get(0).app.packageName);
        assertEquals(Backend.BASE + "api", ApiGroupClient.getApi(app, "api"));
        assertEquals(1, backend.directoryRequests.size());
    }

    @Test
    public void directorySignedWithAnotherKeyIsRefused() throws Exception {
        backend.key = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
        assertNull(ApiGroupClient.getApi(app, "ar"));
        assertFalse(new File(app.getFilesDir(), "api_group_list").exists());
    }

    @Test
    public void adPolicyIsRefreshed() throws Exception {
        PlacementManager.getInstance(app).refreshPolicyAsync();
        await(() -> PlacementManager.getInstance(app).getCachedPolicy().getPoid() == 1);
        assertEquals(6, PlacementManager.getInstance(app).getCachedPolicy().getTtl());
    }
}
