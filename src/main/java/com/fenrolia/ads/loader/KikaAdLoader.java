/*
 * Turns the Kika SDK load callbacks into the blocking AdFuture. A success callback reports a load
 * event and adds the ad wrapped in a KikaNativeAd. A failure callback reports the error code and
 * stores an AdLoadException. Both events carry the page id and load time.
 */
package com.fenrolia.ads.loader;

import com.fenrolia.analytics.EventReporter;
import com.fenrolia.ads.nativead.KikaNativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class KikaAdLoader extends AdFuture<KikaNativeAd> implements com.xinmei.adsdk.nativeads.f {

    public KikaAdLoader(int pageId, android.support.v4.media.a_2<KikaNativeAd> loader, String kikaId) {
        super(pageId, loader, kikaId);
    }

    @Override
    public final void a(com.xinmei.adsdk.nativeads.c ad) {
        // A success callback with a null ad is treated as a failure, so blocked readers are
        // released with an error instead of waiting.
        if (ad != null) {
            Map<String, String> event = new HashMap<>();
            event.put("pageId", String.valueOf(getPageId()));
            event.put("loadTime", String.valueOf(getLoadTime()));
            EventReporter.trackKikaAdLoaded(true, event);
            List<KikaNativeAd> ads = new ArrayList<>();
            ads.add(new KikaNativeAd(ad));
            addResults(ads);
        } else {
            setError(new AdLoadException("not really loaded"));
        }
    }

    @Override
    public final void a(String errorMsg, int errorCode) {
        Map<String, String> event = new HashMap<>();
        event.put("errorCode", String.valueOf(errorCode));
        event.put("pageId", String.valueOf(getPageId()));
        event.put("loadTime", String.valueOf(getLoadTime()));
        EventReporter.trackKikaAdLoaded(false, event);
        setError(new AdLoadException(errorMsg));
    }
}
