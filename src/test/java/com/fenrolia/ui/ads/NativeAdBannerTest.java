package com.fenrolia.ui.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.fenrolia.R;
import com.fenrolia.ads.AdTests;
import com.fenrolia.receiver.DualAPPStatusReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class NativeAdBannerTest {

    @Test
    public void theCloneComingToTheFrontGetsAnAdOverlayThatGoesWhenItLeaves() throws Exception {
        Application app = AdTests.start();
        NativeAd.fill("Overlay ad", "Over the clone", null);
        Intent status = new Intent(DualAPPStatusReceiver.ACTIVITY_STATUS_ACTION)
                .putExtra("packageName", app.getString(R.string.pkg_dualapp)).putExtra("className", "Main");
        new DualAPPStatusReceiver().onReceive(app, new Intent(status).putExtra("status", "show"));
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        AdTests.await(() -> !windows.getViews().isEmpty());
        assertEquals("Overlay ad", ((TextView) windows.getViews().get(0).findViewById(R.id.native_body)).getText().toString());

        new DualAPPStatusReceiver().onReceive(app, new Intent(status).putExtra("status", "hide"));
        assertTrue(windows.getViews().isEmpty());
    }
}
