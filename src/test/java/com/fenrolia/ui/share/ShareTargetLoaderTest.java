package com.fenrolia.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTargetLoaderTest {

    @Test
    public void writesTheShareImageAndListsTargetsInTheShareOrder() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        for (String pkg : new String[] {"org.example.notes", "com.whatsapp", "com.tencent.mm"}) {
            ResolveInfo target = new ResolveInfo();
            target.activityInfo = new ActivityInfo();
            target.activityInfo.packageName = pkg;
            target.activityInfo.name = pkg + ".Share";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, target);
        }
        List<?> targets = (List<?>) new ShareTargetLoader(app, app.getPackageManager(), send).loadInBackground();
        assertEquals("com.tencent.mm", ((ResolveInfo) targets.get(0)).activityInfo.packageName);
        assertEquals("com.whatsapp", ((ResolveInfo) targets.get(1)).activityInfo.packageName);
        assertEquals("org.example.notes", ((ResolveInfo) targets.get(2)).activityInfo.packageName);
        File image = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "DualApp.png");
        assertTrue(image.length() > 0);
    }
}
