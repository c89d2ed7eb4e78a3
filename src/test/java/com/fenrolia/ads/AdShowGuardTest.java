package com.fenrolia.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.fenrolia.ads.placement.PlacementManager;
import com.zenralix.doubleagent.utility.ConfigPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdShowGuardTest {

    @Test
    public void aPlacementShowsAgainAfterItsIntervalAndTheOthersAfterTheGlobalGap() {
        PlacementManager.AdPolicy policy = JSON.parseObject("{\"adsInterval\": 5, \"policys\": [{\"aid\": 1, \"enable\": true, \"interval\": 30},"
                + " {\"aid\": 2, \"enable\": true, \"interval\": 30}, {\"aid\": 3, \"enable\": true}]}", PlacementManager.AdPolicy.class);
        AdShowGuard splash = new AdShowGuard(policy, 1);
        AdShowGuard message = new AdShowGuard(policy, 2);
        assertTrue(splash.canShow());
        assertTrue(message.canShow());
        assertFalse(new AdShowGuard(policy, 3).canShow());

        splash.markShown();
        assertFalse(splash.canShow());
        assertFalse(message.canShow());
        ConfigPreferences.getInstance().putLong("interstitial_ad_last_show_time", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(6));
        assertFalse(splash.canShow());
        assertTrue(message.canShow());
    }
}
