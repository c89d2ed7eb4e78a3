package com.fenrolia.ads.placement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenrolia.ads.AdLoadListener;
import com.fenrolia.ads.AdTests;
import com.fenrolia.ads.nativead.NativeAdBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlacementLoaderTest {

    @Test
    public void aNativeLoadAsksEachAdNetworkInTurnAndFailsWhenNoneFills() throws Exception {
        Application app = AdTests.start();
        final List<Object> results = new ArrayList<>();
        NativeLoadRequest request = new NativeLoadRequestBuilder().setListener(new AdLoadListener<NativeAdBase>() {
            @Override
            public void onAdsLoaded(List<NativeAdBase> ads) {
                results.addAll(ads);
            }

            @Override
            public void onAdLoadFailed() {
                results.add("failed");
            }
        }).build();
        new PlacementLoader(app, 5).load(request);
        assertEquals("failed", AdTests.await(() -> results.isEmpty() ? null : results.remove(0)));

        String events = "";
        for (Object[] event : com.a.a.b.a().events) {
            events += event[0] + " " + event[1] + "\n";
        }
        for (String network : new String[]{"facebook", "admob", "kika"}) {
            assertTrue(events, events.matches("(?s).*event_" + network + "_ad_loaded \\{[^}]*\"result\":\"false\".*"));
        }
        // then the app's own ad server, last in the policy's order
        assertTrue(AdTests.posts.toString(), AdTests.posts.toString().contains("/ad "));
    }
}
