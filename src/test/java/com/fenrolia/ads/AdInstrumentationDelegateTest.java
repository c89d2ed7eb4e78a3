package com.fenrolia.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
