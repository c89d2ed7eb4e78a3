package com.fenrolia.ui.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.fenrolia.R;
import com.fenrolia.ads.AdTests;
import com.fenrolia.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationProxyActivityTest {

    @Test
    public void aClonesNotificationTapShowsAnAdThenSendsTheNotificationsOwnIntent() throws Exception {
        Application app = AdTests.start();
        PackageInfo clone = new PackageInfo();
        clone.packageName = "com.tencent.mm";
        clone.applicationInfo = new ApplicationInfo();
        clone.applicationInfo.packageName = clone.packageName;
        clone.applicationInfo.nonLocalizedLabel = "WeChat";
        shadowOf(app.getPackageManager()).installPackage(clone);
        PendingIntent message = PendingIntent.getActivity(app, 0, new Intent(app, HomeActivity.class), 0);
        PendingIntent wrapped = NotificationProxyActivity.createPendingIntent(app, 7, clone.packageName, 0, "chat", message);
        com.google.android.gms.ads.b.fill("Message ad", "Shown before the message", null);

        NotificationProxyActivity activity = Robolectric.buildActivity(NotificationProxyActivity.class, shadowOf(wrapped).getSavedIntent()).setup().get();
        TextView title = AdTests.await(() -> (TextView) activity.findViewById(R.id.ad_title_text));
        assertEquals("Message ad", title.getText().toString());
        assertEquals(app.getString(R.string.read_message_from_btn, "WeChat"), ((TextView) activity.findViewById(R.id.header_text)).getText().toString());
        activity.onBackPressed();
        assertEquals(HomeActivity.class.getName(), AdTests.nextStarted().getComponent().getClassName());
    }
}
