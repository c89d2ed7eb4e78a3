package com.fenrolia.backend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.fenrolia.api.ApiGroupClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The app starts against a directory that signs with a key other than its certificate's. */
@RunWith(RobolectricTestRunner.class)
public class ForeignDirectoryTest {
    static Backend backend;

    @BeforeClass
    public static void start() throws Exception {
        backend = Backend.start();
        backend.key = BackendJobsTest.otherKey();
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    @Test
    public void directorySignedWithAnotherKeyIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        assertNull(ApiGroupClient.getApi(app, "ar"));
        assertFalse(backend.directoryRequests.isEmpty());
        assertFalse(new File(app.getFilesDir(), "api_group_list").exists());
    }
}
