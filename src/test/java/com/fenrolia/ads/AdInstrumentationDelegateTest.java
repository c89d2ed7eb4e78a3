package com.fenrolia.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.fenrolia.ui.upgrade.UpgradeDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdInstrumentationDelegateTest {

    @Test
    public void marketLinksThatTheAppOpensGoToThePlayStoreWhenItCanServeThem() throws Exception {
        Application app = AdTests.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.some.app")));
        assertNull(AdTests.nextStarted().getPackage());

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        shadowOf(AccountManager.get(app)).addAccount(new Account("user@example.com", "com.google"));
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.some.app")));
        assertEquals("com.android.vending", AdTests.nextStarted().getPackage());
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/app")));
        assertNull(AdTests.nextStarted().getPackage());
    }

    @Test
    public void aStartThatNoAppTakesFailsToItsCallerAndTheUpgradeInstallOutlivesIt() throws Exception {
        Application app = AdTests.start();
        // the app's delegate wraps the instrumentation that checks each start
        Object checked = ReflectionHelpers.getField(ReflectionHelpers.getField(RuntimeEnvironment.getActivityThread(), "mInstrumentation"), "mBase");
        ReflectionHelpers.callInstanceMethod(Shadow.extract(checked), "checkActivities", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertThrows(ActivityNotFoundException.class, () -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.some.app"))));

        UpgradeDialogActivity upgrade = Robolectric.buildActivity(UpgradeDialogActivity.class, new Intent()
                .putExtra("update_info_description", "New").putExtra("update_info_version_code", 7)).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(upgrade.isFinishing());
    }
}
