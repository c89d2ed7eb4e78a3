/*
 * Shows the upgrade dialog described by the extras that UpgradeIntentService puts in its intent.
 * It passes itself as the listener, so dismissing or cancelling the dialog closes the activity
 * without animation. It stores the show time, which the service reads to limit non-forced dialogs
 * to one per calendar day.
 */
package com.fenrolia.ui.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenrolia.utility.RtlUtils;
import com.zenralix.doubleagent.utility.ConfigPreferences;

public class UpgradeDialogActivity extends Activity implements UpgradeDialogListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        boolean isForceUpgrade = intent.getBooleanExtra("update_info_isforceupgrade",
                false);
        String description = intent.getStringExtra("update_info_description");
        int versionCode = intent.getIntExtra("update_info_version_code", -1);
        // An absent version code reads as -1, so this also rejects intents without one.
        if (description == null || versionCode <= 1) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        RtlUtils.showUpgradeDialog(this, versionCode, description,
                this, isForceUpgrade);
        ConfigPreferences.getInstance().putLong2("last_show_time_upgrade_dialog", System.currentTimeMillis());
    }

    @Override
    public final void onDismiss() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onCancel() {
        finish();
        overridePendingTransition(0, 0);
    }
}
