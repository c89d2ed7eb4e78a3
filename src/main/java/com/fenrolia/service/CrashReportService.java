/*
 * Uploads crash logs for the packages queued in the "pending_report_crash_packages" preference,
 * rate-limited by "last_report_crash_time". addPendingReport queues a package and starts the
 * service. onHandleIntent then either reports now or defers: on Wi-Fi it retries through
 * delayedReportTask, and on mobile data it waits for a connectivity broadcast. The static handler
 * and receiverRegistered flag are shared across service instances so that only one delayed task
 * and one connectivity receiver exist at a time.
 */
package com.fenrolia.service;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.v4.b.a.a_2;
import android.text.TextUtils;

import com.fenrolia.DAApp;
import com.fenrolia.analytics.EventReporter;
import com.fenrolia.api.ServerResponse;
import com.fenrolia.model.FeedbackPkgItem;
import com.fenrolia.utility.DeviceUtils;
import com.fenrolia.utility.RtlUtils;
import com.zenralix.doubleagent.utility.ConfigPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class CrashReportService extends IntentService {

    /**
     * Replaced each time a service instance is constructed; delayedReportTask does nothing while
     * it is null.
     */
    static volatile Handler handler;
    /**
     * True while connectivityReceiver is registered; the compare-and-set calls keep registration
     * and unregistration to exactly once each.
     */
    static volatile AtomicBoolean receiverRegistered = new AtomicBoolean(false);

    /**
     * Restarts the service after the Wi-Fi cooldown; it removes itself first so that no duplicate
     * copy stays queued.
     */
    private static Runnable delayedReportTask = new Runnable() {
        @Override
        public final void run() {
            if (handler != null && DAApp.getInstance() != null) {
                handler.removeCallbacks(this);
                DAApp.getInstance().startService(new Intent(DAApp.getInstance(), CrashReportService.class));
            }
        }
    };

    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Wi-Fi is tested before the flag is cleared, so mobile-only connectivity changes
            // leave the receiver registered; getAndSet(false) lets only one broadcast unregister
            // and restart.
            if (DeviceUtils.isWifiConnected(context) && receiverRegistered.getAndSet(false)) {
                context.getApplicationContext().unregisterReceiver(connectivityReceiver);
                context.startService(new Intent(context, CrashReportService.class));
            }
        }
    };

    public CrashReportService() {
        super("CrashReport");
        // new Handler() binds to the looper of the thread running the constructor, not to the
        // IntentService worker thread that handles intents.
        handler = new Handler();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            long lastReportTime = ConfigPreferences.getInstance()
                    .getLongDefault("last_report_crash_time");
            long timeSinceLastReport = System.currentTimeMillis() - lastReportTime;

            // With neither Wi-Fi nor mobile data, nothing is reported or scheduled, and the queue
            // waits for the next start.
            if (DeviceUtils.isWifiConnected(this)) {
                // Wi-Fi cooldown is five minutes (300000 ms) and uses the absolute difference; for
                // example, a report 120000 ms ago gives 120000, which is not greater, so one
                // delayed restart is posted for another 300000 ms.
                if (Math.abs(System.currentTimeMillis() - lastReportTime) > 300000L) {
                    reportPendingCrashes();
                } else {
                    handler.removeCallbacks(delayedReportTask); // do extra reporting delay
                    handler.postDelayed(delayedReportTask, 300000L);
                }
            } else if (DeviceUtils.isMobileConnected(this)) {
                // On mobile data the gap must exceed one day (86400000 ms); a last time later than
                // now gives a negative gap and always defers.
                if (timeSinceLastReport > 86400000L) {
                    reportPendingCrashes();
                } else {
                    // Registers on the application context so the receiver outlives this
                    // IntentService, which stops once the intent is handled.
                    if (!receiverRegistered.getAndSet(true)) {
                        IntentFilter connectivityIntentFilter = new IntentFilter(
                                ConnectivityManager.CONNECTIVITY_ACTION);
                        getApplicationContext().registerReceiver(connectivityReceiver, connectivityIntentFilter);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Walks the queued packages and drops each one whose logs are gone or were accepted; the rest
     * stay for a later run.
     */
    private void reportPendingCrashes() {
        Set<String> pendingReportCrashPackages = ConfigPreferences.getInstance()
                .getStringSetDefault("pending_report_crash_packages");
        // leftover of stripped logging, the value is discarded
        (new Object[1])[0] = RtlUtils.joinToString(ConfigPreferences.getInstance()
                .getStringSetDefault("pending_report_crash_packages"));
        if (pendingReportCrashPackages != null && pendingReportCrashPackages.size() > 0) {
            Iterator<String> iterator = pendingReportCrashPackages.iterator();
            while (iterator.hasNext()) {
                String target = iterator.next();
                FeedbackPkgItem pkgItem = new FeedbackPkgItem(target);
                boolean shouldRemov = false;
                String[] children = pkgItem.getLogFolder().list();
                // A missing or empty log folder leaves nothing to send, so the package is dequeued
                // without uploading.
                if (children == null || children.length == 0) {
                    (new Object[1])[0] = pkgItem.getPackageName();
                    shouldRemov = true;
                } else {
                    byte[] zipBytes = pkgItem.readZipFileToBytes();
                    // Off Wi-Fi, archives larger than 150 KiB (153600 bytes) are kept queued
                    // instead of sent over mobile data.
                    if (!DeviceUtils.isWifiConnected(this) && zipBytes.length > 150 * 1024) {
                        shouldRemov = false;
                    } else {
                        ServerResponse response = a_2.a(this,
                                a_2.a(this, "auto_report", target, "auto_report",
                                        "auto_report", zipBytes));
                        // Only response code 1 counts as accepted; any other code, or a null
                        // response, keeps the package queued with its logs intact.
                        if (response != null && response.code == 1) { // Check result
                            (new Object[1])[0] = pkgItem.getPackageName();
                            shouldRemov = true;
                            pkgItem.deleteLogFiles();
                        } else {
                            (new Object[1])[0] = pkgItem.getPackageName();
                            shouldRemov = false;
                        }
                    }
                }
                if (shouldRemov)
                    iterator.remove();
            }
            // The pruned set and the current time are stored even if some uploads failed, so the
            // cooldown also applies to the packages still queued.
            ConfigPreferences.getInstance().putStringSet2(
                    "pending_report_crash_packages",
                    pendingReportCrashPackages);
            ConfigPreferences.getInstance().putLong2(
                    "last_report_crash_time",
                    System.currentTimeMillis());
            (new Object[1])[0] = RtlUtils.joinToString(ConfigPreferences.getInstance()
                    .getStringSetDefault("pending_report_crash_packages"));
        }

    }

    /**
     * Queues a crashed package and triggers a report attempt; an empty name skips the queueing but
     * still starts the service.
     */
    public static void addPendingReport(Context context, String crashPkg) {
        Set<String> pendingReportCrashPackages = ConfigPreferences.getInstance()
                .getStringSetDefault("pending_report_crash_packages");
        if (!TextUtils.isEmpty(crashPkg)) {
            if (pendingReportCrashPackages == null)
                pendingReportCrashPackages = new HashSet<String>();
            pendingReportCrashPackages.add(crashPkg);
            ConfigPreferences.getInstance().putStringSet2(
                    "pending_report_crash_packages",
                    pendingReportCrashPackages);
            // Analytics receives the whole queue, including packages left over from earlier
            // crashes.
            EventReporter.trackThirdPartyCrash(new ArrayList<String>(pendingReportCrashPackages));
            (new Object[1])[0] = RtlUtils.joinToString(ConfigPreferences.getInstance()
                    .getStringSetDefault("pending_report_crash_packages"));
        }
        context.startService(new Intent(context, CrashReportService.class));
    }
}
