package com.fenrolia.utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fenrolia.DAApp;
import com.fenrolia.analytics.EventReporter;
import com.fenrolia.ui.upgrade.UpgradeDialogListener;

/**
 * Market Install listener
 */
final class MarketInstallListener implements DialogInterface.OnClickListener {

    private boolean forceUpgrade;
    private UpgradeDialogListener upgradeDialog;
    private Context context;

    MarketInstallListener(boolean forceUpgrade, UpgradeDialogListener upgradeDialog, Context context) {
        this.forceUpgrade = forceUpgrade;
        this.upgradeDialog = upgradeDialog;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EventReporter.trackUpgradeClick("event_upgrade_dialog_click_install", forceUpgrade);
        // Notified before the store launch is attempted, so it runs even when no market app is
        // installed.
        this.upgradeDialog.onDismiss();
        String packageName = DAApp.getInstance().getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        // Required because the given context need not be an Activity, and starting an activity
        // from any other context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app on the device handles market links; the dialog is still dismissed below.
        }
        dialog.dismiss();
    }
}
