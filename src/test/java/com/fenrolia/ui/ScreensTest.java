package com.fenrolia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenrolia.AppTestBase;
import com.fenrolia.R;
import com.fenrolia.ui.family.DualFamilyActivity;
import com.fenrolia.ui.upgrade.UpgradeDialogActivity;
import com.zenralix.doubleagent.utility.ConfigPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestBase {

    @Test
    public void familyListShowsTwoAppsWhoseInstallOpensTheirStorePage() throws Exception {
        RecyclerView list = start(DualFamilyActivity.class, null).findViewById(R.id.list_container);
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.install).performClick();
        assertTrue(started().getDataString().endsWith("id=com.example.nimbusskin"));
    }

    @Test
    public void aboutShowsTheVersionAndOpensThePrivacyPolicy() throws Exception {
        AboutActivity about = start(AboutActivity.class, null);
        assertEquals("Version 1.0.3565", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        about.findViewById(R.id.about_privacy_policy).performClick();
        assertEquals(about.getString(R.string.url_privacy_policy), started().getDataString());
    }

    @Test
    public void ratingGuideAsksOnceAndALikeLeadsToTheStorePage() throws Exception {
        start(RatingGuideActivity.class, null);
        assertTrue(ConfigPreferences.getInstance().getBooleanDefault("has_shown_rating"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One task: the click. Idling further would run the star animation, which loops until closed.
        shadowOf(Looper.getMainLooper()).runOneTask();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRating).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.fenrolia", started().getDataString());
    }

    @Test
    public void upgradeDialogShowsTheNewVersionAndInstallOpensTheStore() throws Exception {
        start(UpgradeDialogActivity.class, new Intent().putExtra("update_info_description", "Faster start")
                .putExtra("update_info_version_code", 7));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Faster start", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        assertEquals("market://details?id=com.fenrolia", started().getDataString());
    }
}
