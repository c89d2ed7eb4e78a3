package com.fenrolia.ads.placement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenrolia.ads.AdTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlacementManagerTest {

    @Test
    public void theDefaultAssetPolicyServesUntilTheServersPolicyReplacesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlacementManager.AdPolicy policy = PlacementManager.getInstance(app).getCachedPolicy();
        assertTrue(policy.isExpired());
        assertEquals(Arrays.asList(3, 4, 5, 2), policy.getPlacementPolicy(1).getOffers().get(0).getAdo());
        assertTrue(new SplashLoader(app).isLoaderReady());

        AdTests.start();
        AdTests.policy = "{\"poid\": 7, \"ttl\": 6, \"policys\": [{\"aid\": 1, \"enable\": false}]}";
        final PlacementManager manager = PlacementManager.getInstance(app);
        manager.refreshPolicyAsync();
        AdTests.await(() -> manager.getCachedPolicy().getPoid() == 7);
        assertFalse(manager.getCachedPolicy().isExpired());
        assertFalse(new SplashLoader(app).isLoaderReady());
        assertTrue(AdTests.posts.toString(), AdTests.posts.toString().matches(".*/ap \\{.*\"cInfo\".*\"dInfo\".*"));
    }
}
