package com.zenralix.doubleagent.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.INotificationManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IInterface;
import android.os.Process;

import com.fenrolia.R;
import com.fenrolia.ui.ads.NotificationProxyActivity;
import com.zenralix.doubleagent.client.badger.BadgeManager;
import com.zenralix.doubleagent.client.hook2.PackageManagerProxy;
import com.zenralix.doubleagent.client.proxy.ActivityProxy$P0;
import com.zenralix.doubleagent.service.DANotificationRecord;
import com.zenralix.doubleagent.service.EngineTestBase;

import java.lang.reflect.Proxy;
import java.util.List;

import mirror.android.app.ApplicationPackageManager;
import mirror.android.app.NotificationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The clone side's jobs. The host launches the test clone com.example.clone in slot 0: the
 * engine starts slot 0's process, then the stub activity, which the test creates as the system
 * would. The device's package manager and notification service binders are recording stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientJobsTest extends EngineTestBase {
    ActivityProxy$P0 stub;
    Object[] posted;

    @Before
    public void launchClone() throws Exception {
        PackageManager pm = app.getPackageManager();
        // Robolectric's package manager binder has no asBinder; the notification binder records.
        Object devicePm = ApplicationPackageManager.mPM.get(pm);
        Binder binder = new Binder();
        ApplicationPackageManager.mPM.set(pm, (IInterface) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IPackageManager.class},
                (proxy, method, args) -> method.getName().equals("asBinder") ? binder : method.invoke(devicePm, args)));
        NotificationManager.sService.set((IInterface) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {INotificationManager.class},
                (proxy, method, args) -> {
                    posted = method.getName().equals("enqueueNotificationWithTag") ? args : posted;
                    return method.getName().equals("asBinder") ? binder : null;
                }));
        assertEquals(0, cloneToUser0());
        pms.startActivityForUser(0, new Intent().setClassName(CLONE, CLONE + ".Main"));
        stub = Robolectric.buildActivity(ActivityProxy$P0.class, shadowOf(app).getNextStartedActivity()).create().get();
    }

    @Test
    public void stubActivityBootstrapsCloneProcessAndStartsClone() {
        assertTrue(stub.isFinishing());
        assertEquals(0, ClientProcess.getUserId());
        assertEquals(CLONE, ClientProcess.getProviderAuthority());
        assertTrue(Proxy.getInvocationHandler(ApplicationPackageManager.mPM.get(app.getPackageManager())) instanceof PackageManagerProxy);
        assertEquals(CLONE + ".Main", shadowOf(stub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void packageManagerAnswersWithCloneView() throws Exception {
        IPackageManager pm = (IPackageManager) ApplicationPackageManager.mPM.get(app.getPackageManager());
        ApplicationInfo info = pm.getApplicationInfo(CLONE, 0L, 0);
        assertEquals(CLONE, info.packageName);
        assertEquals(Process.myUid(), info.uid);
        assertEquals(DAClientManager.getPackageDirForUser(0, CLONE, false), info.dataDir);
    }

    @Test
    public void cloneNotificationIsRebuiltAndPostedForHost() throws Exception {
        PendingIntent open = PendingIntent.getActivity(app, 0, new Intent().setClassName(CLONE, CLONE + ".Main"), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.star_on).setContentIntent(open).build();
        ((INotificationManager) NotificationManager.sService.get()).enqueueNotificationWithTag(CLONE, CLONE, "t", 5, notification, 0);
        DANotificationRecord record = pms.getNotificationRecord(0, CLONE, 5, "t");
        assertNotNull(record);
        assertEquals(app.getPackageName(), posted[0]);
        assertEquals(record.tag, posted[2]);
        assertEquals(record.id, posted[3]);
        assertEquals(R.drawable.DualApp_icon, ((Notification) posted[4]).icon);
        // A click goes through the host, which hands on the clone's own PendingIntent.
        Intent click = shadowOf(((Notification) posted[4]).contentIntent).getSavedIntent();
        assertEquals(NotificationProxyActivity.class.getName(), click.getComponent().getClassName());
        assertEquals(open, click.getParcelableExtra("pendingintent"));
    }

    @Test
    public void launcherBadgeIntentReachesHostBadge() {
        assertTrue(BadgeManager.dispatch(new Intent("org.adw.launcher.counter.SEND").putExtra("PNAME", CLONE).putExtra("COUNT", 4)));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(4, sent.get(sent.size() - 1).getIntExtra("badge_count", -1));
    }
}
