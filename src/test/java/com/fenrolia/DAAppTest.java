package com.fenrolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.b.a.a_2;

import com.fenrolia.ui.SplashActivity;
import com.fenrolia.ui.home.HomeActivity;
import com.fenrolia.ui.tour.TourActivity;
import com.fenrolia.utility.CrashReporter;
import com.zenralix.doubleagent.service.ProcessManagerService;
import com.zenralix.doubleagent.service.proxy.SystemBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DAAppTest extends AppTestBase {

    @Test
    public void startsInTheAppsOwnProcess() {
        DAApp app = (DAApp) RuntimeEnvironment.getApplication();
        assertEquals(-1, a_2.k());
        assertSame(app, a_2.l());
        assertNotNull(a_2.d());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, SystemBroadcastReceiver.class)));
        assertTrue(app.waitUntilReady());
        assertTrue(app.getUserId() >= 0);
        assertEquals(R.drawable.DualApp_icon, ProcessManagerService.getDelegate().getUidForPackage("com.tencent.mm"));
    }

    @Test
    public void splashLeadsThroughTheTourToHomeOnTheFirstRunAndHomeLater() throws Exception {
        start(SplashActivity.class, null);
        Intent tour = started();
        assertEquals(TourActivity.class.getName(), tour.getComponent().getClassName());
        start(TourActivity.class, tour);
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());

        start(SplashActivity.class, null);
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
    }
}
