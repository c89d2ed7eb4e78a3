/*
 * Turns ad clicks and shows into analytics events and stored records. trackClick builds a record
 * from the ad, saves it and sends a click event, and for ads with a package name it also stores
 * the record for install matching. trackShow reads placement data from the ad's extras and writes
 * an extra timing record for Facebook and AdMob banners. It then sends and saves a show record and
 * sets "logShow" to false, so each ad's show is logged at most once.
 */
package com.fenrolia.ads.nativead;

import android.os.Bundle;
import android.text.TextUtils;

import com.fenrolia.analytics.EventReporter;
import com.fenrolia.install.InstallRecordStore;
import com.fenrolia.model.RecordInfo;

public final class AdTracker {

    public final synchronized void trackClick(AdBase ad) {
        RecordInfo adRecord = EventReporter.buildAdItemRecord(ad);
        EventReporter.saveRecord(adRecord);
        EventReporter.trackEvent("event_click_app_for_download", adRecord.toHashMap());
        if (!TextUtils.isEmpty(ad.getPkgName())) {
            InstallRecordStore.getInstance().saveRecord(ad.getPkgName(), adRecord);
        }
    }

    public final synchronized void trackShow(AdBase ad) {
        if (ad != null) {
            Bundle extras = ad.getExtras();
            // A missing "logShow" means the show has not been logged yet, so the first show is
            // tracked.
            boolean needTrack = extras.getBoolean("logShow", true);
            if (needTrack) {
                int fromPageId = extras.getInt("fromPageId");
                String pageId = String.valueOf(extras.getInt("pageId"));
                String policyId = String.valueOf(extras.getInt("policyId"));
                String adMobUnitId = extras.getString("adMobUnitId");
                String fbPlacementId = extras.getString("fbPlacementId");
                long createTime = extras.getLong("createTime");
                String eventType = extras.getString("eventType");
                // An empty event type defaults to "1".
                if (TextUtils.isEmpty(eventType)) {
                    eventType = "1";
                }
                RecordInfo.Builder builder = new RecordInfo.Builder();
                builder.setPageId(String.valueOf(pageId));
                builder.setEffective(true);
                if (ad instanceof FacebookBannerAd || ad instanceof AdMobAd) {
                    boolean isFb = ad instanceof FacebookBannerAd;
                    RecordInfo info = isFb ? builder.buildFbRecord() : builder.buildAmRecord();
                    long time = System.currentTimeMillis();
                    // Time in cache is zero when no create time was stored. For example, an ad
                    // created 7000 ms ago gives 7000, which is above the 5000 ms threshold.
                    long costInCache = createTime <= 0 ? 0 : (time - createTime);
                    long costOnLoad = extras.getLong("loadedTime");
                    info.setTimeStamp(createTime);
                    if (costOnLoad > 0) {
                        info.setTimeCost(String.valueOf(costOnLoad));
                    }
                    // Cache time is recorded only past 5000 ms, and the same threshold picks the
                    // event type. Facebook uses 52 when fresh and 53 when older; AdMob uses 62 or
                    // 63.
                    if (costInCache > 5000L) {
                        info.setTimeInCache(String.valueOf(costInCache));
                    }
                    if (isFb) {
                        info.setEventType(costInCache <= 5000L ? "52" : "53");
                        info.setPid(fbPlacementId);
                    } else {
                        info.setEventType(costInCache <= 5000L ? "62" : "63");
                        info.setUid(adMobUnitId);
                    }
                    EventReporter.saveRecord(info);
                }
                builder.setPolicyId(String.valueOf(policyId)).setAppId(ad.getAppId()).setPkgName(ad.getPkgName()).setAdSource(String.valueOf(ad.getAdSource()));
                builder.setFbPlacementId(fbPlacementId);
                builder.setAdMobUnitId(adMobUnitId);
                builder.setTimeStamp(createTime);
                builder.setAdType(String.valueOf(ad.getAdType().getOrdinal()));
                // Sets the source page only for positive ids, because getInt returns 0 when the
                // key is missing.
                if (fromPageId > 0) {
                    builder.setFromPageId(String.valueOf(fromPageId));
                }
                builder.setEventType(eventType);
                RecordInfo adRecord = builder.buildAdRecord();
                EventReporter.trackEvent("event_ad_show_app", adRecord.toHashMap());
                EventReporter.saveRecord(adRecord);
                // Marks the ad as logged after saving, so a later show of the same ad is skipped.
                extras.putBoolean("logShow", false);
            }
        }
    }
}
