package com.fenrolia.ui.home;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrolia.ads.AdTests;
import com.xinmei.adsdk.nativeads.NativeAdRequester;
import com.zenralix.doubleagent.utility.ConfigPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeAdsTest {

    @Test
    public void homeShowsBannersFromFacebookAndAdMobAndNativeAdsFromKikaAndTheOwnServer() throws Exception {
        AdTests.start();
        ConfigPreferences.getInstance().putBoolean2("has_open_application", true);
        com.facebook.ads.AdView.fill("Facebook banner", "on home");
        // each banner load asks both networks: the first takes the Facebook banner, the second falls through to AdMob
        com.google.android.gms.ads.AdView.fill("AdMob banner", "on home");
        com.google.android.gms.ads.AdView.fill("AdMob banner", "on home");
        NativeAdRequester.fill("Kika app", "recommended", AdTests.url("kika.png"));
        String ad = "{\"title\": \"Own app\", \"pn\": \"com.own.app\", \"iconUrl\": \"" + AdTests.url("icon") + "\", \"banner\": \"" + AdTests.url("banner") + "\"}";
        AdTests.ads = "[" + ad + ", " + ad + "]";
        final View home = Robolectric.buildActivity(HomeActivity.class).setup().get().getWindow().getDecorView();
        assertTrue(AdTests.await(() -> shows(home, "Facebook banner\non home") && shows(home, "AdMob banner\non home")
                && shows(home, "Kika app") && shows(home, "Own app")));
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
