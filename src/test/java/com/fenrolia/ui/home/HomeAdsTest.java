package com.fenrolia.ui.home;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.fenrolia.ads.AdTests;
import com.google.android.gms.ads.AdView;
import com.zenralix.doubleagent.utility.ConfigPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeAdsTest {

    @Test
    public void homeShowsABannerThatFellThroughToAdMobAndARecommendedNativeAd() throws Exception {
        AdTests.start();
        ConfigPreferences.getInstance().putBoolean2("has_open_application", true);
        AdView.fill("Home banner", "from AdMob");
        NativeAd.fill("Recommended app", "from Facebook", null);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(AdTests.await(() -> shows(home.getWindow().getDecorView(), "Home banner\nfrom AdMob")
                && shows(home.getWindow().getDecorView(), "Recommended app")));
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
