package com.fenrolia.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrolia.AppTestBase;
import com.fenrolia.DAApp;
import com.fenrolia.R;
import com.fenrolia.install.InstallRecordStore;
import com.fenrolia.ui.AppNotFoundActivity;
import com.fenrolia.ui.MiddlewareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppTestBase {

    @Test
    public void accountButtonsOpenTheTargetOrItsCloneOrSayItIsMissing() throws Exception {
        HomeActivity home = start(HomeActivity.class, null);
        View main = home.findViewById(R.id.account_main);
        View second = home.findViewById(R.id.account_second);
        main.performClick();
        assertEquals(AppNotFoundActivity.class.getName(), started().getComponent().getClassName());

        installTarget();
        main.performClick();
        assertEquals("com.tencent.mm", started().getComponent().getPackageName());

        ((DAApp) RuntimeEnvironment.getApplication()).waitUntilReady();
        InstallRecordStore.syncInstalledApps("com.tencent.mm");
        second.performClick();
        Intent launch = started();
        assertEquals(MiddlewareActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("com.tencent.mm", launch.getStringExtra("com.zenralix.parallel.ui.MiddlewareActivity.package"));
        start(MiddlewareActivity.class, launch);
        idle(61);
        Dialog anr = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) anr.findViewById(android.R.id.message)).getText().toString().contains("not responding"));
    }
}
