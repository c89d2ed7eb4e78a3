package com.fenrolia.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.AdjustAttribution;
import com.fenrolia.DAApp;
import com.fenrolia.ads.AdTests;
import com.fenrolia.ads.placement.PlacementManager;
import com.zenralix.doubleagent.utility.ConfigPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {

    @Test
    public void attributionReachesTheTrackerKeepsAPaidChannelAndRefetchesTheAdPolicy() throws Exception {
        DAApp app = (DAApp) AdTests.start();
        PlacementManager.getInstance(app);
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = "Facebook Installs";
        attribution.campaign = "spring";
        app.onAttributionChanged(attribution);
        app.a(Collections.singletonMap("af_status", "Organic"));

        assertEquals("Facebook Installs", ConfigPreferences.getInstance().getStringDefault("ad_channel_net_work"));
        assertEquals("spring", ConfigPreferences.getInstance().getStringDefault("ad_channel_campaign"));
        String events = "";
        for (Object[] event : com.a.a.b.a().events) {
            events += event[0] + " " + event[1] + "\n";
        }
        assertTrue(events, events.matches("(?s).*event_adjust_attribution \\{[^}]*\"network\":\"Facebook Installs\".*"));
        assertTrue(events, events.matches("(?s).*event_apps_flyer_attribution \\{[^}]*\"af_media_source\":\"Organic\".*"));
        assertTrue(AdTests.await(() -> AdTests.posts.toString().contains("/ap ")));
    }
}
