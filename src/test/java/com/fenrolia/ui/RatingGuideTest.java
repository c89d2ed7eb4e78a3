package com.fenrolia.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenralix.doubleagent.utility.ConfigPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RatingGuideTest {

    @Test
    public void askedOnlyAfterTwoHomeEntriesOfAPlayInstallWithALaunchAndNoCrash() {
        Application app = RuntimeEnvironment.getApplication();
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        RatingGuide guide = new RatingGuide(app);
        guide.saveLaunchPackage("com.tencent.mm");
        ConfigPreferences.getInstance().putLong2("opened_app_enter_parallel_space_number", 1);
        assertFalse(guide.shouldShowRating());
        ConfigPreferences.getInstance().putLong2("opened_app_enter_parallel_space_number", 2);
        assertTrue(guide.shouldShowRating());

        RuntimeEnvironment.setQualifiers("in-rID");
        assertFalse(new RatingGuide(app).shouldShowRating());
        RuntimeEnvironment.setQualifiers("en-rUS");
        guide.saveCrashPackage("com.tencent.mm");
        assertFalse(guide.shouldShowRating());
    }
}
