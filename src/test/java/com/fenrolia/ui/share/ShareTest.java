package com.fenrolia.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.fenrolia.AppTestBase;
import com.fenrolia.DAApp;
import com.fenrolia.R;
import com.fenrolia.install.InstallRecordStore;
import com.fenrolia.ui.MiddlewareActivity;
import com.fenrolia.ui.ShareProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppTestBase {

    @Test
    public void shareThisAppSendsTheImageAndTheTextToThePickedApp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        installOnPhone("notes.apk");
        start(ShareActivity.class, new Intent().putExtra("SHARE_CONTENT", "Get DualApp"));
        RecyclerView targets = ShadowDialog.getLatestDialog().findViewById(R.id.share_target_list);
        for (int i = 0; i < 100 && targets.getChildCount() == 0; i++) {
            idle(1);
            Thread.sleep(200);
        }
        targets.getChildAt(0).performClick();
        Intent sent = started();
        assertEquals("org.example.notes", sent.getComponent().getPackageName());
        assertEquals("Get DualApp", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/DualApp.png"));
    }

    @Test
    public void theShareSheetAliasRelaunchesTheShareInTheClone() throws Exception {
        DAApp app = (DAApp) RuntimeEnvironment.getApplication();
        installOnPhone("notes.apk");
        app.waitUntilReady();
        InstallRecordStore.syncInstalledApps("org.example.notes");
        start(ShareProxyActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hi")
                .setComponent(new ComponentName(app, "parallel.share_remain.apps")));
        Intent launch = started();
        assertEquals(MiddlewareActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("org.example.notes", launch.getStringExtra("com.zenralix.parallel.ui.MiddlewareActivity.package"));
        Intent share = launch.getParcelableExtra("com.zenralix.parallel.ui.MiddlewareActivity.launchintent");
        assertEquals("hi", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aClonesOwnShareEntrySharesToThatClone() throws Exception {
        DAApp app = (DAApp) RuntimeEnvironment.getApplication();
        installOnPhone("target.apk");
        ComponentName send = new ComponentName("com.tencent.mm", "com.tencent.mm.Share");
        addPhoneActivity(send, false);
        app.waitUntilReady();
        InstallRecordStore.syncInstalledApps("com.tencent.mm");
        ComponentName weChat = new ComponentName(app, "parallel.share_com.tencent.mm");
        assertEquals(app.getString(R.string.share_alias_wechat), app.getPackageManager().getActivityInfo(weChat, PackageManager.MATCH_DISABLED_COMPONENTS).loadLabel(app.getPackageManager()));
        start(ShareProxyActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hi").setComponent(weChat));
        Intent share = started().getParcelableExtra("com.zenralix.parallel.ui.MiddlewareActivity.launchintent");
        assertEquals(send, share.getComponent());
        assertEquals("hi", share.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = Uri.parse("file:///sdcard/DCIM/a.png");
        start(ShareProxyActivity.class, new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, image).setComponent(weChat));
        share = started().getParcelableExtra("com.zenralix.parallel.ui.MiddlewareActivity.launchintent");
        assertEquals(send, share.getComponent());
        assertEquals(image.getPath(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // Facebook has no clone: its entry finds nothing to share with.
        start(ShareProxyActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hi")
                .setComponent(new ComponentName(app, "parallel.share_com.facebook.katana")));
        assertEquals(app.getString(R.string.no_share_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMomentsShareTakesTextAloneOrAContentImage() throws Exception {
        DAApp app = (DAApp) RuntimeEnvironment.getApplication();
        installOnPhone("target.apk");
        addPhoneActivity(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"), false);
        app.waitUntilReady();
        InstallRecordStore.syncInstalledApps("com.tencent.mm");
        ComponentName weChat = new ComponentName(app, "parallel.share_com.tencent.mm");
        start(ShareProxyActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hi").setComponent(weChat));
        Intent share = started().getParcelableExtra("com.zenralix.parallel.ui.MiddlewareActivity.launchintent");
        assertEquals("hi", share.getStringExtra("Kdescription"));
        assertTrue(share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).isEmpty());
        Uri image = Uri.parse("content://media/external/images/media/7");
        start(ShareProxyActivity.class, new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, image).setComponent(weChat));
        share = started().getParcelableExtra("com.zenralix.parallel.ui.MiddlewareActivity.launchintent");
        assertEquals(image, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));
        // An image shared without text goes without a description.
        assertNull(share.getStringExtra("Kdescription"));
    }
}
