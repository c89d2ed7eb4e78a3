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
import android.content.pm.ProviderInfo;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.PersistableBundle;
import android.support.v4.b.a.a_2;

import com.fenrolia.DAApp;
import com.zenralix.doubleagent.client.ApplicationThread;
import com.zenralix.doubleagent.client.DAClientManager;
import com.zenralix.doubleagent.client.DAClientInfo;
import com.zenralix.doubleagent.config.ComponentRecord;
import com.zenralix.doubleagent.service.account.IDAAccountManager;
import com.zenralix.doubleagent.service.account.IDAAccountManagerStub;
import com.zenralix.doubleagent.service.location.LocationService;
import com.zenralix.doubleagent.service.location.LocationServiceStub;
import com.zenralix.doubleagent.service.packageinstaller.DAPackageInstallerStub;
import com.zenralix.doubleagent.service.packageinstaller.DASessionInfo;
import com.zenralix.doubleagent.service.packageinstaller.IDAPackageInstaller;
import com.zenralix.doubleagent.service.proxy.JobProxy;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The engine's jobs, each as the app or a clone's process asks for it. A clone's calls go through
 * each binder's Proxy and the engine's onTransact, as from another process.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineJobsTest extends EngineTestBase {
    private static final Intent MAIN = new Intent().setClassName(CLONE, CLONE + ".Main");
    private final Binder processBinder = new Binder();
    private final List<String> calls = new ArrayList<>();
    private Object[] received;
    private ApplicationThread thread;

    /** A process of the clone attaches in slot 3, as its stub starts it; it records what the engine asks of it. */
    private DAClientConfig attachClone(String process) {
        thread = (ApplicationThread) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ApplicationThread.class},
                (proxy, method, args) -> {
                    if (args != null) {
                        calls.add(method.getName() + " " + args[0]);
                        received = args;
                    }
                    return method.getReturnType() == IBinder.class ? processBinder : null;
                });
        return pms.createClientConfig(3, new DAClientInfo(1, thread), 0, CLONE, process);
    }

    /** An engine binder as another process holds it: calls are parcelled by its Proxy. */
    private static IBinder remote(IBinder local) {
        return (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(), new Class<?>[] {IBinder.class},
                (proxy, method, args) -> method.getName().equals("queryLocalInterface") ? null : method.invoke(local, args));
    }

    @Test
    public void appStartMakesFirstUserAndReusesItAfterRestart() throws Exception {
        assertEquals(0, ((DAApp) app).getUserId());
        String deviceId = pms.getPackageManager().getUser(0).primaryKey;
        assertNotNull(deviceId);
        restartEngine();
        assertArrayEquals(new int[] {0}, pms.getPackageManager().getUserIds());
        assertEquals(deviceId, pms.getPackageManager().getUser(0).primaryKey);
    }

    @Test
    public void cloneIsListedAndSurvivesRestart() throws Exception {
        assertEquals(0, cloneToUser0());
        assertEquals(Arrays.asList(CLONE), Arrays.asList(pms.getPackageManager().getPackageNames(0)));
        assertTrue(new File(app.getDataDir(), "parallel/packages.ini").exists());
        restartEngine();
        assertTrue(pms.getPackageManager().isInstalled(0, CLONE));
    }

    @Test
    public void uninstallRemovesCloneForGood() throws Exception {
        cloneToUser0();
        assertEquals(0, pms.getPackageManager().uninstallPackage(0, CLONE));
        assertFalse(pms.getPackageManager().isInstalled(0, CLONE));
        restartEngine();
        assertFalse(pms.getPackageManager().isInstalled(0, CLONE));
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
    public void sharedUserCloneStartsWithItsUsersCapabilities() throws Exception {
        String shared = "com.example.shared";
        installOnHost("shared.apk");
        assertEquals(0, pms.getPackageManager().installPackage(0, shared, null, "com.android.vending", 0, true, true, true));
        pms.startActivityForUser(0, new Intent().setClassName(shared, shared + ".Main"));
        assertEquals("com.zenralix.doubleagent.client.proxy.ActivityProxy$P0", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(DAClientManager.getCapabilities().isRestricted());
        assertTrue(DAClientManager.getCapabilities().isAllowed(shared));
    }

    @Test
    public void serviceStartGoesToStubServiceOfSlot() {
        cloneToUser0();
        pms.startServiceForUser(0, new Intent().setClassName(CLONE, CLONE + ".Work"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.zenralix.doubleagent.client.proxy.ServiceProxy$P0", started.getComponent().getClassName());
        assertEquals(CLONE + ".Work", ((Intent) started.getParcelableExtra(a_2.EXTRA_INTENT)).getComponent().getClassName());
    }

    @Test
    public void stoppedCloneLeavesActivityStack() {
        cloneToUser0();
        attachClone(CLONE);
        Binder token = new Binder();
        pms.recordServiceStart(0, thread, token, MAIN.getComponent(), 0, 0, CLONE, CLONE, 4, new Intent(MAIN), 0, 9);
        assertEquals(9, pms.broadcastDispatcher.getAdjacentRecordId(4, token, 0, false));
        pms.getAppUid(0, CLONE);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 100 && !main.isIdle(); i++) {
            main.runOneTask();
        }
        assertEquals(-1, pms.broadcastDispatcher.getAdjacentRecordId(4, token, 0, false));
    }

    @Test
    public void broadcastReachesCloneReceiverAndIsFinished() throws Exception {
        cloneToUser0();
        DAClientConfig clone = attachClone(CLONE);
        assertTrue(pms.sendBroadcastIntent(0, new Intent(CLONE + ".PING")));
        // The host receivers run on the engine's broadcast thread.
        for (int i = 0; i < 1000 && calls.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList("postReceiver ComponentInfo{" + CLONE + "/" + CLONE + ".Ping}"), calls);
        ActivityManagerStub.asInterface(remote(clone.notificationService.asBinder())).finishReceiver(0, null, (PendingResultInfo) received[1]);
        assertTrue(pms.pendingResults.isEmpty());
    }

    @Test
    public void providerComesFromCloneProcess() throws Exception {
        cloneToUser0();
        attachClone(CLONE + ":data");
        ProviderInfo info = app.getPackageManager().resolveContentProvider(CLONE + ".data", 0);
        assertEquals(processBinder, ActivityManagerStub.asInterface(remote(pms)).getProviderToken(0, info));
        assertEquals(Arrays.asList("acquireProvider ContentProviderInfo{name=" + CLONE + ".data className=" + CLONE + ".Data}"), calls);
    }

    @Test
    public void accountsArePerUserAndKept() throws Exception {
        Account account = new Account("ann", CLONE);
        IDAAccountManager accounts = IDAAccountManagerStub.asInterface(remote(attachClone(CLONE).accountService.asBinder()));
        assertTrue(accounts.addAccountExplicitly(0, account, "secret", null));
        assertEquals(Arrays.asList(account), Arrays.asList(accounts.getAccountsByType(0, CLONE)));
        assertEquals(0, accounts.getAccountsByType(1, CLONE).length);
        restartEngine();
        assertEquals("secret", attachClone(CLONE).accountService.getPassword(0, account));
    }

    @Test
    public void syncSettingsArePerUserAndKept() throws Exception {
        Account account = new Account("ann", CLONE);
        ISyncManager sync = DAContentServiceStub.asInterface(remote(attachClone(CLONE).alarmService.asBinder()));
        sync.setIsSyncable(0, account, CLONE + ".data", 1);
        sync.setMasterSyncAutomatically(0, false);
        assertEquals(1, sync.getIsSyncable(0, account, CLONE + ".data"));
        restartEngine();
        sync = attachClone(CLONE).alarmService;
        assertFalse(sync.getMasterSyncAutomatically(0));
        assertTrue(sync.getMasterSyncAutomatically(1));
    }

    @Test
    public void notificationsArePerUserCancelledWithPackageAndBadgesSummed() throws Exception {
        IDoubleAgentService service = ActivityManagerStub.asInterface(remote(pms));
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
        IDoubleAgentService service = ActivityManagerStub.asInterface(remote(pms));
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
        DADownloadManager downloads = DADownloadManagerStub.asInterface(remote(attachClone(CLONE).appService.getService("download")));
        DADownloadRequest request = new DADownloadRequest();
        request.id = 3;
        request.packageName = CLONE;
        request.notificationClass = CLONE + ".Ping";
        downloads.enqueueDownload(0, request);
        ComponentName receiver = new ComponentName(CLONE, CLONE + ".Ping");
        Intent done = downloads.resolveIntent(0, new Intent("android.intent.action.DOWNLOAD_COMPLETE").putExtra("extra_download_id", 3L), receiver);
        assertEquals(3L, done.getLongExtra("extra_download_id", -1));
        assertEquals(receiver, done.getComponent());
    }

    @Test
    public void installerSessionsAreListedAndAbandoned() throws Exception {
        IDAPackageInstaller installer = DAPackageInstallerStub.asInterface(remote(attachClone(CLONE).appService.getService("packageinstaller")));
        int session = installer.createSession(null, "com.android.vending", 0, CLONE);
        assertEquals(session, ((DASessionInfo) installer.getAllSessions(0).getList().get(0)).sessionId);
        installer.abandonSession(session, 0, CLONE);
        assertNull(installer.getSessionInfo(session));
    }

    @Test
    public void locationReportedReachesClones() throws Exception {
        LocationService location = LocationServiceStub.asInterface(remote(attachClone(CLONE).cryptoService.asBinder()));
        Location fix = new Location("gps");
        fix.setLatitude(48.1);
        location.reportLocation(fix);
        assertEquals(48.1, location.getLocation(null, CLONE).getLatitude(), 0);
    }

    @Test
    public void settingsAreOverlaidPerUser() throws Exception {
        IDoubleAgentService service = ActivityManagerStub.asInterface(remote(pms));
        service.revokeUriPermission(0, 1, "font_scale", "1.5");
        assertEquals("1.5", service.getSystemFeature(0, 1, "font_scale"));
        assertNull(service.getSystemFeature(1, 1, "font_scale"));
    }

    @Test
    public void pendingIntentTokensNameTheirClone() throws Exception {
        IDoubleAgentService service = ActivityManagerStub.asInterface(remote(pms));
        Binder token = new Binder();
        service.linkClientToDeath(token, CLONE, 2);
        assertEquals(CLONE, service.getNameForToken(token));
        assertEquals(2, service.getUidForToken(token));
    }
}
