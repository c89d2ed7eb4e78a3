package com.fenrolia.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.fenrolia.ads.AdEventReporter;
import com.fenrolia.ads.AdProducer;
import com.fenrolia.ads.AdTests;
import com.fenrolia.ads.nativead.NativeAdWrapper;
import com.fenrolia.ui.install.GooglePlayForwardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdClickInstallTest {

    @Test
    public void anOwnAdClickOpensItsMarketLinkInThePlayStoreAndTheInstallIsCreditedToTheAd() throws Exception {
        Application app = AdTests.start();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        NativeAdWrapper ad = new NativeAdWrapper(JSON.parseObject("{\"title\": \"Own app\", \"pn\": \"com.own.app\", \"curl\": \""
                + AdTests.url("click") + "?id=com.own.app\"}", AdProducer.AdItem.class));
        ad.addListener(new AdEventReporter());
        View button = new View(app);
        ad.registerView(button);
        button.performClick();

        Intent forward = AdTests.nextStarted();
        assertEquals(GooglePlayForwardActivity.class.getName(), forward.getComponent().getClassName());
        Robolectric.buildActivity(GooglePlayForwardActivity.class, forward).setup();
        Intent market = AdTests.await(AdTests::nextStarted);
        assertEquals("market://details?id=com.own.app&referrer=ad", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());

        Robolectric.buildService(AppInstallService.class).create().get().callback.onRemoved("com.own.app");
        String events = "";
        for (Object[] event : com.a.a.b.a().events) {
            events += event[0] + " " + event[1] + "\n";
        }
        assertTrue(events, events.matches("(?s).*event_ad_success_install_to_system \\{[^}]*\"pkgName\":\"com.own.app\".*"));
    }
}
