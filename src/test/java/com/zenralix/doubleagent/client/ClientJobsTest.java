package com.zenralix.doubleagent.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.INotificationManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.job.IJobScheduler;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.IContentService;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.location.ILocationManager;
import android.location.LastLocationRequest;
import android.os.Binder;
import android.os.IInterface;
import android.os.Process;
import android.support.v4.b.a.a_2;

import com.fenrolia.R;
import com.fenrolia.ui.ads.NotificationProxyActivity;
import com.zenralix.doubleagent.client.badger.BadgeManager;
import com.zenralix.doubleagent.client.hook2.PackageManagerProxy;
import com.zenralix.doubleagent.client.proxy.ActivityProxy$P0;
import com.zenralix.doubleagent.client.proxy.ServiceProxy;
import com.zenralix.doubleagent.service.DANotificationRecord;
import com.zenralix.doubleagent.service.EngineTestBase;
import com.zenralix.doubleagent.service.proxy.JobProxy;

import java.lang.reflect.Proxy;
import java.util.List;

import mirror.android.app.ApplicationPackageManager;
import mirror.android.app.NotificationManager;
import mirror.android.content.ContentResolver;
import mirror.android.os.ServiceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * The clone side's jobs. The host launches the test clone com.example.clone in slot 0: the
 * engine starts slot 0's process, then the stub activity, which the test creates as the system
 * would. The device's package manager (from EngineTestBase), notification service, job scheduler,
 * content service and location service binders are stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientJobsTest extends EngineTestBase {
    ActivityProxy$P0 stub;
    Object[] posted;
    JobScheduler scheduler;
    Object[] located;

    @Before
    public void launchClone() throws Exception {
        // The notification binder records.
        Binder binder = new Binder();
        NotificationManager.sService.set((IInterface) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {INotificationManager.class},
                (proxy, method, args) -> {
                    posted = method.getName().equals("enqueueNotificationWithTag") ? args : posted;
                    return method.getName().equals("asBinder") ? binder : null;
                }));
        // The job scheduler binder schedules with Robolectric's scheduler; the content service,
        // which Robolectric lacks, answers nothing (the clone's sync calls end at their hook).
        scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ShadowServiceManager.addBinderService("jobscheduler", IJobScheduler.class, (IJobScheduler) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IJobScheduler.class}, (proxy, method, args) -> method.getName().equals("schedule") ? scheduler.schedule((JobInfo) args[1]) : null));
        ShadowServiceManager.addBinderService("content", IContentService.class, (IContentService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IContentService.class}, (proxy, method, args) -> null));
        // The location service records the last call's arguments.
        ShadowServiceManager.addBinderService("location", ILocationManager.class, (ILocationManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ILocationManager.class}, (proxy, method, args) -> {
                    located = args;
                    return null;
                }));
        assertEquals(0, cloneToUser0());
        startClone();
    }

    private void startClone() {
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
    public void cloneSyncCallsReachTheirAnswers() throws Exception {
        restartWithCloneSyncAdapter();
        startClone();
        IContentService content = (IContentService) ContentResolver.sContentService.get();
        Account account = new Account("ann", CLONE);
        // Turned on, the clone's adapter starts at once: its sync runs and is no longer pending.
        content.setSyncAutomatically(account, CLONE + ".data", true);
        assertTrue(content.getSyncAutomatically(account, CLONE + ".data"));
        assertTrue(content.isSyncActive(account, CLONE + ".data", null));
        assertFalse(content.isSyncPending(account, CLONE + ".data", null));
    }

    @Test
    public void cloneLocationCallsNameTheHostAfterTheProvider() throws Exception {
        ILocationManager location = ILocationManager.Stub.asInterface(ServiceManager.sCache.get().get("location"));
        location.getLastLocation("gps", new LastLocationRequest.Builder().build(), CLONE, null);
        assertEquals("gps", located[0]);
        assertEquals(app.getPackageName(), located[2]);
    }

    @Test
    public void cloneJobIsPendingInSystemUnderJobProxy() throws Exception {
        IJobScheduler jobs = IJobScheduler.Stub.asInterface(ServiceManager.sCache.get().get("jobscheduler"));
        JobInfo job = new JobInfo.Builder(7, new ComponentName(CLONE, CLONE + ".Work")).setMinimumLatency(60000).build();
        assertEquals(JobScheduler.RESULT_SUCCESS, jobs.schedule(null, job));
        JobInfo pending = scheduler.getAllPendingJobs().get(0);
        assertEquals(JobProxy.class.getName(), pending.getService().getClassName());
        // The system runs it: the host's JobProxy binds the clone's job service in the clone's slot.
        JobProxy host = Robolectric.setupService(JobProxy.class);
        assertTrue(host.onStartJob(new JobParameters(new Binder(), null, pending.getId(), null, null, null, 0, false, false, false, null, null, null)));
        Intent bound = shadowOf(app).getNextStartedService();
        assertEquals(ServiceProxy.P0.class.getName(), bound.getComponent().getClassName());
        assertEquals(CLONE + ".Work", ((Intent) bound.getParcelableExtra(a_2.EXTRA_INTENT)).getComponent().getClassName());
    }

    /**
     * The phone lists the clone's sync adapter (its filter, and its resources, which Robolectric
     * does not read from the APK), and the engine restarts, as it reads the adapters at its start.
     */
    private void restartWithCloneSyncAdapter() throws Exception {
        PackageManager pm = app.getPackageManager();
        ComponentName sync = new ComponentName(CLONE, CLONE + ".Sync");
        ServiceInfo info = pm.getServiceInfo(sync, PackageManager.GET_META_DATA);
        shadowOf(pm).removeService(sync);
        shadowOf(pm).addOrUpdateService(info);
        shadowOf(pm).addIntentFilterForService(sync, new IntentFilter("android.content.SyncAdapter"));
        AssetManager assets = new AssetManager();
        assets.addAssetPath(info.applicationInfo.sourceDir);
        ShadowPackageManager.resources.put(CLONE, new Resources(assets, null, null));
        restartEngine();
    }

    @Test
    public void launcherBadgeIntentReachesHostBadge() {
        assertTrue(BadgeManager.dispatch(new Intent("org.adw.launcher.counter.SEND").putExtra("PNAME", CLONE).putExtra("COUNT", 4)));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(4, sent.get(sent.size() - 1).getIntExtra("badge_count", -1));
    }
}
