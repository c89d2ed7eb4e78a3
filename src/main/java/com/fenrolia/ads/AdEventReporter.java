package com.fenrolia.ads;

import android.os.Bundle;
import android.text.TextUtils;

import com.fenrolia.ads.nativead.AdListener2;
import com.fenrolia.ads.nativead.NativeAdBase;
import com.fenrolia.analytics.EventReporter;
import com.fenrolia.install.InstallRecordStore;
import com.fenrolia.model.RecordInfo;

/**
 * Reports the shows and clicks of native ads, the NativeAdBase twin of AdTracker. A click on an app
 * ad also stores its record for the package, so that a later install is attributed to the ad.
 */
public final class AdEventReporter implements AdListener2 {

    /** Logs a show at most once per ad: "logShow" defaults to true and is set false after logging. */
    @Override
    public final synchronized void onAdShown(NativeAdBase ad) {
        Bundle extras = ad.getExtras();
        if (extras.getBoolean("logShow", true)) {
            EventReporter.trackImpression(ad);
            RecordInfo record = EventReporter.buildAdRecord2(ad);
            if (TextUtils.isEmpty(extras.getString("eventType"))) {
                record.setEventType("1");
            }
            EventReporter.trackEvent("event_ad_show_app", record.toHashMap());
            EventReporter.saveRecord(record);
            extras.putBoolean("logShow", false);
        }
    }

    @Override
    public final synchronized void onAdClicked(NativeAdBase ad) {
        RecordInfo record = EventReporter.buildAdRecord2(ad);
        EventReporter.saveRecord(record);
        EventReporter.trackEvent("event_click_app_for_download", record.toHashMap());
        if (!TextUtils.isEmpty(ad.getSocialContext())) {
            InstallRecordStore.getInstance().saveRecord(ad.getSocialContext(), record);
        }
    }
}
