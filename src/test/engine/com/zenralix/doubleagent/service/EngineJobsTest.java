package com.zenralix.doubleagent.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Looper;
import android.os.PersistableBundle;
import android.support.v4.b.a.a_2;

import com.zenralix.doubleagent.config.ComponentRecord;
import com.zenralix.doubleagent.service.account.AccountServiceManager;
import com.zenralix.doubleagent.service.account.SyncManager;
import com.zenralix.doubleagent.service.packageinstaller.DASessionInfo;
import com.zenralix.doubleagent.service.proxy.JobProxy;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine's jobs, each as the app or a clone process asks for it. */
@RunWith(RobolectricTestRunner.class)
public class EngineJobsTest extends EngineTestBase {
    private static final Intent MAIN = new Intent().setClassName(CLONE, CLONE + ".Main");

    @Test
    public void firstUserIsMadeOnceAndKept() {
        assertArrayEquals(new int[] {0}, ps.getUserIds());
        String deviceId = ps.getUser(0).primaryKey;
        assertNotNull(deviceId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        PackageService restarted = new PackageService(app, pms, false);
        assertArrayEquals(new int[] {0}, restarted.getUserIds());
        assertEquals(deviceId, restarted.getUser(0).primaryKey);
    }

    @Test
    public void cloneIsListedAndSurvivesRestart() {
        assertEquals(0, cloneToUser0());
        assertEquals(Arrays.asList(CLONE), Arrays.asList(ps.getPackageNames(0)));
        assertTrue(new PackageService(app, pms, false).isInstalled(0, CLONE));
    }

    @Test
    public void uninstallRemovesClone() {
        cloneToUser0();
        assertEquals(0, ps.uninstallPackage(0, CLONE));
        assertFalse(ps.isInstalled(0, CLONE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(new PackageService(app, pms, false).isInstalled(0, CLONE));
    }

    @Test
    public void launchStartsStubActivityOfSlotWithCloneIntent() {
        cloneToUser0();
        pms.startActivityForUser(0, new Intent(MAIN));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.zenralix.doubleagent.client.proxy.ActivityProxy$P0", started.getComponent().getClassName());
        ComponentRecord record = a_2.d(started);
        assertEquals(0, record.userId);
        assertEquals(MAIN.getComponent(), record.intent.getComponent());
    }

    @Test
    public void serviceStartGoesToStubServiceOfSlot() {
        cloneToUser0();
        shadowOf(app).clearStartedServices();
        pms.startServiceForUser(0, new Intent().setClassName(CLONE, CLONE + ".Work"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.zenralix.doubleagent.client.proxy.ServiceProxy$P0", started.getComponent().getClassName());
        assertEquals(CLONE + ".Work", ((Intent) started.getParcelableExtra(a_2.EXTRA_INTENT)).getComponent().getClassName());
    }

    @Test
    public void broadcastReachesCloneReceiverAndIsFinished() throws Exception {
        cloneToUser0();
        pms.startActivityForUser(0, new Intent(MAIN));
        assertTrue(pms.sendBroadcastIntent(0, new Intent(CLONE + ".PING")));
        // The host receivers run on the engine's broadcast thread.
        for (int i = 0; i < 100 && thread.calls.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList("receiver " + CLONE + ".Ping " + CLONE + ".PING"), thread.calls);
        new ActivityManagerProxy(pms).finishReceiver(0, thread, thread.result);
        assertTrue(pms.pendingResults.isEmpty());
    }

    @Test
    public void providerComesFromCloneProcess() throws Exception {
        cloneToUser0();
        android.content.pm.ProviderInfo info = app.getPackageManager().resolveContentProvider(CLONE + ".data", 0);
        assertNotNull(new ActivityManagerProxy(pms).getProviderToken(0, info));
        assertEquals(Arrays.asList("provider " + CLONE + ".data"), thread.calls);
    }

    @Test
    public void accountsArePerUserAndKept() throws Exception {
        Account account = new Account("ann", CLONE);
        AccountServiceManager accounts = pms.getAccountService();
        assertTrue(accounts.addAccountExplicitly(0, account, "secret", null));
        assertEquals(Arrays.asList(account), Arrays.asList(accounts.getAccountsByType(0, CLONE)));
        assertEquals(0, accounts.getAccountsByType(1, CLONE).length);
        AccountServiceManager restarted = new AccountServiceManager(app, pms, ps);
        restarted.start();
        assertEquals("secret", restarted.getPassword(0, account));
    }

    @Test
    public void syncSettingsArePerUserAndKept() throws Exception {
        Account account = new Account("ann", CLONE);
        ISyncManager sync = new DAContentServiceProxy(new SyncManager(app, pms, ps));
        sync.setIsSyncable(0, account, CLONE + ".data", 1);
        sync.setMasterSyncAutomatically(0, false);
        assertEquals(1, sync.getIsSyncable(0, account, CLONE + ".data"));
        SyncManager restarted = new SyncManager(app, pms, ps);
        restarted.loadSyncState();
        assertFalse(restarted.getMasterSyncAutomatically(0));
        assertTrue(restarted.getMasterSyncAutomatically(1));
    }

    @Test
    public void notificationsArePerUserCancelledWithPackageAndBadgesSummed() throws Exception {
        IDoubleAgentService service = new ActivityManagerProxy(pms);
        Notification notification = new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.star_on).build();
        DANotificationRecord mine = service.enqueueNotification(0, CLONE, 5, "t", notification, null, new Binder());
        assertFalse(mine.tag.equals(service.enqueueNotification(1, CLONE, 5, "t", notification, null, new Binder()).tag));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(mine.tag, mine.id, notification);
        service.forceStopPackage(0, CLONE);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        service.clearAppOpMode(0, CLONE, null, 3);
        service.clearAppOpMode(0, CLONE + ".other", null, 2);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(5, sent.get(sent.size() - 1).getIntExtra("badge_count", -1));
    }

    @Test
    public void pendingJobsAreShownWithCloneIds() throws Exception {
        IDoubleAgentService service = new ActivityManagerProxy(pms);
        int id = service.scheduleJob(0, CLONE, 7, CLONE + ".Work", new PersistableBundle());
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(new JobInfo.Builder(id, new ComponentName(app, JobProxy.class)).setMinimumLatency(60000).build());
        List<JobInfo> jobs = service.getPendingJobs(0, CLONE);
        assertEquals(1, jobs.size());
        assertEquals(7, jobs.get(0).getId());
        assertEquals(CLONE + ".Work", jobs.get(0).getService().getClassName());
    }

    @Test
    public void downloadCompleteGoesToCloneReceiverWithItsId() throws Exception {
        DADownloadManager downloads = new DADownloadManagerProxy(DAServiceManagerImpl.getInstance().getService("download"));
        DADownloadRequest request = new DADownloadRequest();
        request.id = 3;
        request.packageName = CLONE;
        request.notificationClass = CLONE + ".Ping";
        downloads.enqueueDownload(0, request);
        ComponentName receiver = new ComponentName(CLONE, CLONE + ".Ping");
        Intent done = downloads.resolveIntent(0, new Intent("android.intent.action.DOWNLOAD_COMPLETE").putExtra("extra_download_id", 3L), receiver);
        assertEquals("android.intent.action.DOWNLOAD_COMPLETE", done.getAction());
        assertEquals(3L, done.getLongExtra("extra_download_id", -1));
        assertEquals(receiver, done.getComponent());
    }

    @Test
    public void installerSessionsAreListedAndAbandoned() throws Exception {
        com.zenralix.doubleagent.service.packageinstaller.IDAPackageInstaller installer =
                com.zenralix.doubleagent.service.packageinstaller.DAPackageInstallerStub.asInterface(DAServiceManagerImpl.getInstance().getService("packageinstaller"));
        int session = installer.createSession(null, "com.android.vending", 0, CLONE);
        List<?> sessions = installer.getAllSessions(0).getList();
        assertEquals(session, ((DASessionInfo) sessions.get(0)).sessionId);
        installer.abandonSession(session, 0, CLONE);
        assertNull(installer.getSessionInfo(session));
    }

    @Test
    public void locationReportedReachesClones() throws Exception {
        DAClientConfig config = pms.createClientConfig(3, new com.zenralix.doubleagent.client.DAClientInfo(1, thread), 0, CLONE, CLONE);
        Location location = new Location("gps");
        location.setLatitude(48.1);
        config.cryptoService.reportLocation(location);
        assertEquals(48.1, config.cryptoService.getLocation(null, CLONE).getLatitude(), 0);
    }

    @Test
    public void settingsAreOverlaidPerUser() throws Exception {
        IDoubleAgentService service = new ActivityManagerProxy(pms);
        service.revokeUriPermission(0, 1, "font_scale", "1.5");
        assertEquals("1.5", service.getSystemFeature(0, 1, "font_scale"));
        assertNull(service.getSystemFeature(1, 1, "font_scale"));
    }

    @Test
    public void pendingIntentTokensNameTheirClone() throws Exception {
        IDoubleAgentService service = new ActivityManagerProxy(pms);
        Binder token = new Binder();
        service.linkClientToDeath(token, CLONE, 2);
        assertEquals(CLONE, service.getNameForToken(token));
        assertEquals(2, service.getUidForToken(token));
    }
}
