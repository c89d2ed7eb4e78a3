package com.fenrolia.ui.ads;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.fenrolia.R;
import com.fenrolia.ads.AdTests;
import com.fenrolia.ui.SplashActivity;
import com.fenrolia.ui.home.HomeActivity;
import com.zenralix.doubleagent.utility.ConfigPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InsetAdActivityTest {

    @Test
    public void anAdLoadedDuringTheSplashIsShownFullScreenAndClosingGoesHome() throws Exception {
        AdTests.start();
        ConfigPreferences.getInstance().putBoolean2("has_show_guide_page", true);
        NativeAd.fill("Splash ad", "Shown after the splash", null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent inset = AdTests.await(AdTests::nextStarted);
        assertEquals(InsetAdActivity.class.getName(), inset.getComponent().getClassName());

        InsetAdActivity activity = Robolectric.buildActivity(InsetAdActivity.class, inset).setup().get();
        TextView title = AdTests.await(() -> (TextView) activity.findViewById(R.id.ad_title));
        assertEquals("Splash ad", title.getText().toString());
        assertEquals("Shown after the splash", ((TextView) activity.findViewById(R.id.ad_body)).getText().toString());
        activity.findViewById(R.id.ad_close_btn).performClick();
        assertEquals(HomeActivity.class.getName(), AdTests.nextStarted().getComponent().getClassName());
    }
}
