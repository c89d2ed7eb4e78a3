/*
 * Decides in the background whether to offer a self-update. It refreshes cached update info from
 * the server at most once a day and stores it as JSON under self_update_info. Then, by the
 * server's display type, it either starts UpgradeDialogActivity or posts an upgrade notification.
 * Timestamps and the last notified version code in ConfigPreferences carry state between runs, and
 * the static attempt time throttles retries within the process.
 */
package com.fenrolia.ui.upgrade;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenrolia.DAApp;
import com.fenrolia.api.UpdateRequest;
import com.fenrolia.api.UpdateResponse;
import com.fenrolia.model.UpdateInfo;
import com.fenrolia.utility.DeviceUtils;
import com.fenrolia.utility.MarketHelper;
import com.fenrolia.utility.RtlUtils;
import com.zenralix.doubleagent.service.ProcessManagerService;
import com.zenralix.doubleagent.utility.ConfigPreferences;

import java.util.TimeZone;

public class UpgradeIntentService extends IntentService {
    /**
     * Set at the start of each onHandleIntent from the previous home-page timestamp; only the
     * display type 0 path reads it.
     */
    private boolean isRecentVisitor;
    /**
     * Static, so the retry throttle outlives each service instance in the process; it starts at 0,
     * so the first check is never held back by it.
     */
    private static long lastCheckAttemptTime;

    public UpgradeIntentService() {
        super("UpgradeCheck");
        isRecentVisitor = false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Read before the timestamp is overwritten below; in the reverse order the visitor would
        // always look recent.
        long lastShowTime = ConfigPreferences.getInstance().getLongDefault("last_show_time_for_home_and_middle_page");
        // Recent means never recorded or seen within the last five days
        isRecentVisitor = lastShowTime == 0 || System.currentTimeMillis() -
                lastShowTime <= 432000000L;
        ConfigPreferences.getInstance().putLong2("last_show_time_for_home_and_middle_page", System.currentTimeMillis());
        // Cached info from an earlier successful check, used unchanged when no check runs or the
        // check fails.
        UpdateInfo updateInfo = UpdateInfo.parseJsonString(ConfigPreferences.getInstance().getString("self_update_info", null));
        long lastCheckUpdate = ConfigPreferences.getInstance().getLong("last_check_update_time", 0L);
        long currentTimeMillis = System.currentTimeMillis();
        // Check at most once a day, and retry a failed check after five minutes
        if (currentTimeMillis - lastCheckUpdate > 86400000L &&
                currentTimeMillis - lastCheckAttemptTime >
                        300000L) {
            Context baseContext = getBaseContext();
            UpdateResponse checkUpdate = null;
            if (DeviceUtils.isNetworkAvailable(baseContext)) {
                UpdateRequest apiRequest = new UpdateRequest();
                apiRequest.appId = android.support.v4.b.a.a_2.f(baseContext);
                apiRequest.appVersion = android.support.v4.b.a.a_2.g(baseContext);
                checkUpdate = android.support.v4.b.a.a_2.a(baseContext, apiRequest);
            }
            // Success needs status 1 and self-update data, and it advances the daily timestamp.
            // Anything else, including having no network, records the attempt time, so the next
            // try waits five minutes instead of a day.
            if (checkUpdate != null && checkUpdate.status == 1 &&
                    checkUpdate.selfUpdate != null) {
                ConfigPreferences.getInstance().putLong2("last_check_update_time", System.currentTimeMillis());
                updateInfo = new UpdateInfo();
                updateInfo.setNotifyUpdate(true);
                updateInfo.setSelfUpdate(checkUpdate.selfUpdate);
                ConfigPreferences.getInstance().putString2("self_update_info", UpdateInfo.toJsonString(updateInfo));
            } else {
                lastCheckAttemptTime = System.currentTimeMillis();
            }
        }
        // Version codes of 1 or below are ignored, as UpgradeDialogActivity also rejects them.
        if (updateInfo != null && updateInfo.getServerInfo() != null &&
                updateInfo.getServerInfo().getVersionCode() > 1) {
            switch (updateInfo.getServerInfo().getDisplayType()) {
                // Display type 0 shows a dialog only to a recent visitor whose user has some
                // package besides com.android.vending and who also has that store app installed.
                case 0:
                    if (isRecentVisitor) {
                        ProcessManagerService processManagerService =
                                ProcessManagerService.getInstance(getBaseContext());
                        String[] packages = processManagerService.getPackageManager().getPackageNames(DAApp.getInstance().getUserId());
                        boolean haveNonVendingInstalled = false;
                        for (String packageName : packages) {
                            if (!(TextUtils.isEmpty(packageName) || packageName.equals("com.android.vending"))) {
                                haveNonVendingInstalled = true;
                                break;
                            }
                        }
                        if (haveNonVendingInstalled && MarketHelper.getInstance().isVendingInstalled()) {
                            // Forced upgrades skip both the daily limit and the recorded-version
                            // check, so every run that reaches here opens the dialog.
                            if (updateInfo.getServerInfo().isForceUpgrade()) {
                                showUpgradeDialog(updateInfo.getServerInfo().getDescription(), updateInfo.getServerInfo().getVersionCode(),
                                        true);
                                return;
                            }
                            long lastDialogTime = ConfigPreferences.getInstance().getLong("last_show_time_upgrade_dialog",
                                    0L);
                            long now = System.currentTimeMillis();
                            // Example: a dialog at 23:00 and now 01:00 the next day are two hours
                            // apart but have different day numbers, so the dialog may show again;
                            // a stored 0 is never the same day.
                            boolean sameDay = Math.abs(lastDialogTime - now) < 86400000L
                                    && getDayNumber(lastDialogTime) == getDayNumber(now);
                            // This path never writes version_notify_recorded, so only the
                            // notification path marks a version as handled.
                            if (!sameDay && ConfigPreferences.getInstance().getIntDefault("version_notify_recorded") !=
                                    updateInfo.getServerInfo().getVersionCode()) {
                                showUpgradeDialog(updateInfo.getServerInfo().getDescription(), updateInfo.getServerInfo().getVersionCode(),
                                        false);
                                return;
                            } else {
                                return;
                            }
                        }
                        return;
                    }
                    break;
                // Display type 1 posts one notification per version, since the recorded code
                // blocks a repeat; other display types do nothing.
                case 1:
                    if (ConfigPreferences.getInstance().getIntDefault("version_notify_recorded") !=
                            updateInfo.getServerInfo().getVersionCode()) {
                        String versionName = updateInfo.getServerInfo().getVersionName();
                        int versionCode = updateInfo.getServerInfo().getVersionCode();
                        if (versionName != null && versionCode > 1) {
                            RtlUtils.showUpgradeNotification(this, versionName);
                            ConfigPreferences.getInstance().putInt2("version_notify_recorded", versionCode);
                            return;
                        }
                        return;
                    }
                    return;
            }
        }
    }

    // Number of local calendar days since the epoch
    private static long getDayNumber(long timeInMillis) {
        // Adding the zone offset moves the day boundary to local midnight. Example: at UTC+2,
        // 23:30 UTC is 01:30 local, giving one more than plain division by a day.
        return (timeInMillis + ((long) TimeZone.getDefault().getOffset(
                timeInMillis))) / 86400000L;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service, and the extra keys
     * must match those UpgradeDialogActivity reads.
     */
    private void showUpgradeDialog(String description, int versionCode, boolean forceUpgrade) {
        Intent intent = new Intent(this, UpgradeDialogActivity.class).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("update_info_description", description).putExtra("update_info_version_code",
                versionCode).putExtra("update_info_isforceupgrade", forceUpgrade);
        startActivity(intent);
    }
}
