/*
 * Builds analytics events and ad records and sends them down two paths. Named events with string
 * maps go to one shared CacheManager through tracker(). Ad, install and resolve records are built
 * with RecordInfo.Builder and handed to EventSender through saveRecord. init must run first: it
 * initializes the CacheManager and sends the build-config event between flush and reset, the same
 * pair that startSession and endSession call. Attribution results are also kept in
 * ConfigPreferences, so later reads of the stored channel, campaign and ad group keep the values
 * from earlier calls.
 */
package com.fenrolia.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.fenrolia.DAApp;
import com.fenrolia.ads.constants.AdConstants;
import com.fenrolia.ads.nativead.AdBase;
import com.fenrolia.ads.nativead.AdMobAd;
import com.fenrolia.ads.nativead.AdMobNativeAd;
import com.fenrolia.ads.nativead.FacebookBannerAd;
import com.fenrolia.ads.nativead.FacebookNativeAd;
import com.fenrolia.ads.nativead.KikaNativeAd;
import com.fenrolia.ads.nativead.NativeAdBase;
import com.fenrolia.analytics.sender.EventSender;
import com.fenrolia.install.InstallRecordStore;
import com.fenrolia.model.RecordInfo;
import com.fenrolia.utility.DeviceUtils;
import com.fenrolia.utility.MarketHelper;
import com.zenralix.doubleagent.utility.ConfigPreferences;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class EventReporter {
    /**
     * The single CacheManager that every event in this class goes through; it is final, so every
     * caller sees the same instance.
     */
    private static final CacheManager tracker = new CacheManager();

    /**
     * Reads the shared instance while holding the CacheManager class lock, the same lock init
     * holds while it initializes it.
     */
    private static CacheManager tracker() {
        synchronized (CacheManager.class) {
            return tracker;
        }
    }

    /**
     * Only initialize runs under the lock. The flush, build-config dispatch and reset after it go
     * through tracker() one at a time, so calls from other threads can fall between them.
     */
    public static void init(Context context) {
        synchronized (CacheManager.class) {
            tracker.initialize(context);
        }
        // The build-config event is sent between flush and reset, the same calls startSession and
        // endSession make.
        tracker().flush();
        Map<String, String> map = new ArrayMap<>(5);
        map.put("channel", "B1");
        map.put("flavor", "B1");
        map.put("version_code", "1");
        map.put("version_name", "1.0.3565");
        // The bucket comes from getUserDimension, so the build-config event carries the same 0..99
        // value that later calls on this device compute, as long as the id behind it stays stable.
        map.put("user_dimen", String.valueOf(getUserDimension(context)));
        tracker().dispatchWithParams("report_build_config", map);
        tracker().reset();
    }

    /**
     * Sends an event with no parameter map, using the screen name as the event name.
     */
    public static void trackScreen(String name) {
        tracker().dispatch(name);
    }

    public static void trackEvent(String name, Map<String, String> params) {
        tracker().dispatchWithParams(name, params);
    }

    /**
     * Makes only the flush call; it pairs with endSession, which makes only the reset call.
     */
    public static void startSession() {
        tracker().flush();
    }

    public static void endSession() {

        tracker().reset();
    }

    // Buckets the user into 0..99 by a stable device id, falling back to a stored random id.
    public static int getUserDimension(Context context) {
        // The device id is tried first. The stored random id in system settings is read only when
        // the device id is empty or null.
        String id = DeviceUtils.getDeviceId(context);
        if (TextUtils.isEmpty(id)) {
            id = Settings.System.getString(context.getContentResolver(), "com.fenrolia.random_id");
            if (TextUtils.isEmpty(id)) {
                // 130 random bits written in base 32 give at most 26 characters. Where the platform
                // allows it, the value is stored in system settings so later calls reuse it and
                // keep the same bucket.
                id = new BigInteger(130, new SecureRandom()).toString(32);
                // If storing fails with either caught exception, the freshly made id is still used
                // for this call, but the next call finds nothing stored and makes a new id, which
                // can fall in another bucket.
                try {
                    Settings.System.putString(context.getContentResolver(), "com.fenrolia.random_id", id);
                } catch (SecurityException | IllegalArgumentException e) {
                    // IGNORE
                }
            }
        }
        // Example: an id of "abc" has hashCode 96354, and 96354 % 100 gives bucket 54.
        return Math.abs(id.hashCode()) % 100;
    }

    /**
     * Picks a media value from an attribution map and stores it, with the campaign and ad group,
     * in ConfigPreferences. A null or empty map stores nothing.
     */
    private static void recordAttribution(Map<String, String> result) {
        if (result != null && result.size() > 0) {
            // Media comes from "network" first, then "media_source". "Organic" is used only when
            // both are empty and af_status equals "Organic", ignoring case.
            String media = result.get("network");
            if (isEmptyOrNull(media)) {
                media = result.get("media_source");
                String afStatus = result.get("af_status");
                if (isEmptyOrNull(media) && "Organic".equalsIgnoreCase(afStatus)) {
                    media = "Organic";
                }
            }
            // Taken together, the branches below write when nothing is stored yet, or when the new
            // media is not Organic and differs from the stored value, ignoring case. Example:
            // stored "Organic" and new "abc" writes "abc"; stored "abc" and new "Organic" keeps
            // "abc".
            if (!isEmptyOrNull(media)) {
                String oldMedia = ConfigPreferences.getInstance().getStringDefault("ad_channel_net_work");
                if (isEmptyOrNull(oldMedia)) {
                    ConfigPreferences.getInstance().putString2("ad_channel_net_work", media);
                } else if ("Organic".equalsIgnoreCase(oldMedia) && !"Organic".equalsIgnoreCase(media)) {
                    ConfigPreferences.getInstance().putString2("ad_channel_net_work", media);
                } else {
                    if (!"Organic".equalsIgnoreCase(media) && !media.equalsIgnoreCase(oldMedia)) {
                        ConfigPreferences.getInstance().putString2("ad_channel_net_work", media);
                    }
                }
            }
            // Campaign and ad group are overwritten whenever present, even when the media value
            // was empty and nothing was stored for it.
            String campaign = result.get("campaign");
            if (!isEmptyOrNull(campaign)) {
                ConfigPreferences.getInstance().putString2("ad_channel_campaign", campaign);
            }
            String adgroup = result.get("adgroup");
            if (!isEmptyOrNull(adgroup)) {
                ConfigPreferences.getInstance().putString2("ad_channel_ad_group", adgroup);
            }
        }
    }

    /**
     * The same map is used three times, in order: as the event's parameters, passed to
     * dispatchParams, and then saved to preferences by recordAttribution.
     */
    public static void trackAttribution(Map<String, String> attribution) {
        tracker().dispatchWithParams("event_adjust_attribution", attribution);
        tracker().dispatchParams(attribution);
        recordAttribution(attribution);
    }

    /**
     * The literal text "null", in any case such as "NULL", counts as empty, along with null and
     * "".
     */
    private static boolean isEmptyOrNull(String str) {
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str);
    }

    /**
     * The only parameter is the fixed channel value that putChannel adds.
     */
    public static void trackLaunch() {
        ArrayMap<String, String> params = new ArrayMap<>(3);
        putChannel(params);
        tracker().dispatchWithParams("event_launch_application", params);
    }

    /**
     * Every map that goes through here gets the same fixed channel value that init sends in the
     * build-config event.
     */
    private static void putChannel(Map<String, String> params) {
        params.put("channel", "B1");
    }

    /**
     * Sends one event for each package in the list. The API level string is computed once, before
     * the loop, and reused for every package.
     */
    public static void trackThirdPartyCrash(List<String> packages) {
        String deviceAPILevel = String.valueOf(Build.VERSION.SDK_INT);
        for (String pkg : packages) {
            PackageInfo info = android.support.v4.b.a.a_2.b(DAApp.getInstance(), pkg);
            // A package whose info comes back null is skipped, so no event is sent for it.
            if (info == null) {
                continue;
            }
            ArrayMap<String, String> params = new ArrayMap<>(11);
            params.put("packageName", pkg);
            CharSequence label = android.support.v4.b.a.a_2.a(info);
            // A null label is stored as a null value under "packageLabel" rather than left out.
            params.put("packageLabel", label != null ? label.toString() : null);
            params.put("packageVersion", info.versionName);

            params.put("deviceBrand", Build.BRAND);
            params.put("deviceModel", Build.MODEL);
            params.put("deviceFingerprint", Build.FINGERPRINT);
            params.put("deviceVersion", Build.VERSION.RELEASE);
            params.put("deviceAPILevel", deviceAPILevel);
            putChannel(params);
            tracker().dispatchWithParams("event_third_party_app_crash", params);
        }
    }

    /**
     * Order matters. The channel goes in first and the caller's params can overwrite it, then
     * "result" goes in last and always wins. Example: params {"result":"x"} with result true sends
     * "true". HashMap.putAll throws NullPointerException on a null map, so params must not be
     * null.
     */
    public static void trackFacebookAdLoaded(boolean result, Map<String, String> params) {
        Map<String, String> map = new HashMap<>();
        putChannel(map);
        map.putAll(params);
        map.put("result", String.valueOf(result));
        tracker().dispatchWithParams("event_facebook_ad_loaded", map);
    }

    /**
     * Same key order and null rule as trackFacebookAdLoaded, sent under the AdMob load event name.
     */
    public static void trackAdmobAdLoaded(boolean result, Map<String, String> params) {
        Map<String, String> map = new HashMap<>();
        putChannel(map);
        map.putAll(params);
        map.put("result", String.valueOf(result));
        tracker().dispatchWithParams("event_admob_ad_loaded", map);
    }

    /**
     * Same key order and null rule as trackFacebookAdLoaded, sent under the Kika load event name.
     */
    public static void trackKikaAdLoaded(boolean result, Map<String, String> params) {
        Map<String, String> map = new HashMap<>();
        putChannel(map);
        map.putAll(params);
        map.put("result", String.valueOf(result));
        tracker().dispatchWithParams("event_kika_ad_loaded", map);
    }

    /**
     * Goes only to EventSender through saveRecord, not to the CacheManager. The event time is the
     * current wall-clock milliseconds as a string.
     */
    public static void trackFbError(int code, int pageId, String placeID) {
        saveRecord(new RecordInfo.Builder()
                .setEventType("51")
                .setPageId(String.valueOf(pageId))
                .setFbErrCode(String.valueOf(code))
                .setFbPlacementId(placeID)
                .setEventTime(String.valueOf(System.currentTimeMillis()))
                .buildFbRecord());
    }

    public static void trackAmError(int code, int pageId, String adUnitID) {
        saveRecord(new RecordInfo.Builder()
                .setEventType("61")
                .setPageId(String.valueOf(pageId))
                .setAmErrCode(String.valueOf(code))
                .setAdMobUnitId(adUnitID)
                .setEventTime(String.valueOf(System.currentTimeMillis()))
                .buildAmRecord());
    }

    /**
     * A null record is dropped. Otherwise EventSender is fetched with the application instance
     * from DAApp on every call.
     */
    public static void saveRecord(RecordInfo recordInfo) {
        if (recordInfo != null) {
            EventSender.getInstance(DAApp.getInstance()).logRecord(recordInfo);
        }
    }

    /**
     * Only Facebook and AdMob native ads produce a record; any other type, including null, is
     * ignored.
     */
    public static void saveAdTiming(NativeAdBase ad) {
        if (ad instanceof FacebookNativeAd || ad instanceof AdMobNativeAd) {
            Bundle extras = ad.getExtras();
            // Missing Bundle keys read as 0 for getLong and getInt and as null for getString. So
            // an ad with no "pageId" is recorded with page "0".
            long createTime = extras.getLong("createTime");
            long loadedTime = extras.getLong("loadedTime");
            int pageId = extras.getInt("pageId");
            String admobPlacement = extras.getString("adMobUnitId");
            String fbPlacement = extras.getString("fbPlacementId");
            RecordInfo.Builder builder = new RecordInfo.Builder()
                    .setTimeStamp(createTime)
                    .setEffective(ad.hasVideo())
                    .setPageId(String.valueOf(pageId));
            RecordInfo record;
            // The Facebook path carries only the Facebook placement id and the AdMob path only the
            // AdMob unit id, each built with its own build method.
            if (ad instanceof FacebookNativeAd) {
                builder.setEventType("54");
                builder.setFbPlacementId(fbPlacement);
                record = builder.buildFbRecord();
            } else {
                builder.setEventType("64");
                builder.setAdMobUnitId(admobPlacement);
                record = builder.buildAmRecord();
            }
            // The time cost is set on the built record, not on the builder, and only when
            // loadedTime is positive. A missing or zero value leaves it unset.
            if (loadedTime > 0) {
                record.setTimeCost(String.valueOf(loadedTime));
            }
            saveRecord(record);
        }
    }

    /**
     * Works like saveAdTiming for banner and AdMob items, with the same keys, event types and
     * time-cost rule.
     */
    public static void saveAdItemTiming(AdBase adItem) {
        if (adItem instanceof FacebookBannerAd || adItem instanceof AdMobAd) {
            Bundle extras = adItem.getExtras();
            long createTime = extras.getLong("createTime");
            long loadedTime = extras.getLong("loadedTime");
            int pageId = extras.getInt("pageId");
            String admobPlacement = extras.getString("adMobUnitId");
            String fbPlacement = extras.getString("fbPlacementId");
            // For these items the effective flag is taken from isExpired().
            RecordInfo.Builder builder = new RecordInfo.Builder()
                    .setTimeStamp(createTime)
                    .setEffective(adItem.isExpired())
                    .setPageId(String.valueOf(pageId));
            RecordInfo record;
            if (adItem instanceof FacebookBannerAd) {
                builder.setEventType("54");
                builder.setFbPlacementId(fbPlacement);
                record = builder.buildFbRecord();
            } else {
                builder.setEventType("64");
                builder.setAdMobUnitId(admobPlacement);
                record = builder.buildAmRecord();
            }
            if (loadedTime > 0) {
                record.setTimeCost(String.valueOf(loadedTime));
            }
            saveRecord(record);
        }
    }

    /**
     * Builds an ad record from a native ad's extras without saving it, leaving that to the caller.
     * A null ad gives null.
     */
    public static RecordInfo buildAdRecord2(NativeAdBase ad) {
        if (ad == null) {
            return null;
        }
        Bundle extras = ad.getExtras();
        // A missing "policyId" becomes "0", because getInt defaults to 0.
        String policyId = String.valueOf(extras.getInt("policyId"));
        String pageId = String.valueOf(extras.getInt("pageId"));
        long createTime = extras.getLong("createTime");
        int fromPageId = extras.getInt("fromPageId");
        String rowId = extras.getString("rowId");
        String colId = extras.getString("colId");
        String eventType = extras.getString("eventType");
        String admobPlacement = extras.getString("adMobUnitId");
        String fbPlacement = extras.getString("fbPlacementId");
        // A missing or empty "eventType" in the extras becomes "2".
        if (TextUtils.isEmpty(eventType)) {
            eventType = "2";
        }
        RecordInfo.Builder builder = new RecordInfo.Builder();
        builder.setPolicyId(policyId)
                .setPageId(String.valueOf(pageId))
                .setRowId(rowId)
                .setColId(colId)
                .setAdSource(String.valueOf(ad.getPlacementType()))
                .setEventType(eventType)
                .setAppId(ad.getAdvertiser())
                .setPkgName(ad.getSocialContext())
                .setTimeStamp(createTime)
                .setFbPlacementId(fbPlacement)
                .setAdMobUnitId(admobPlacement)
                .setAdType(String.valueOf(ad.getAdKind().getOrdinal()));
        // The source page is set only when it is positive, so the default 0 from a missing key
        // leaves it out.
        if (fromPageId > 0) {
            builder.setFromPageId(String.valueOf(fromPageId));
        }
        return builder.buildAdRecord();
    }

    /**
     * Builds the same kind of record as buildAdRecord2 for an AdBase item, with no row or column
     * ids. Source, app id, package name and ad type come from the item's own getters.
     */
    public static RecordInfo buildAdItemRecord(AdBase ad) {
        if (ad == null) {
            return null;
        }
        Bundle extras = ad.getExtras();
        String policyId = String.valueOf(extras.getInt("policyId"));
        String pageId = String.valueOf(extras.getInt("pageId"));
        long createTime = extras.getLong("createTime");
        int fromPageId = extras.getInt("fromPageId");
        String eventType = extras.getString("eventType");
        String admobPlacement = extras.getString("adMobUnitId");
        String fbPlacement = extras.getString("fbPlacementId");
        if (TextUtils.isEmpty(eventType)) {
            eventType = "2";
        }
        RecordInfo.Builder builder = new RecordInfo.Builder();
        builder.setPolicyId(policyId)
                .setPageId(String.valueOf(pageId))
                .setAdSource(String.valueOf(ad.getAdSource()))
                .setEventType(eventType)
                .setAppId(ad.getAppId())
                .setPkgName(ad.getPkgName())
                .setTimeStamp(createTime)
                .setFbPlacementId(fbPlacement)
                .setAdMobUnitId(admobPlacement)
                .setAdType(String.valueOf(ad.getAdType().getOrdinal()));
        if (fromPageId > 0) {
            builder.setFromPageId(String.valueOf(fromPageId));
        }
        return builder.buildAdRecord();
    }

    /**
     * Sends one impression event for a Facebook, AdMob or Kika native ad, checked in that order.
     * Other types, and a null ad, send nothing.
     */
    public static void trackImpression(NativeAdBase ad) {
        if (ad == null) {
            return;
        }
        // Any exception in here, for example from null extras, is swallowed, and no impression
        // event is sent.
        try {
            boolean isFacebook = ad instanceof FacebookNativeAd;
            boolean isAdMob = ad instanceof AdMobNativeAd;
            boolean isKika = ad instanceof KikaNativeAd;
            Bundle extras = ad.getExtras();
            String pageId = String.valueOf(extras.getInt("pageId"));
            RecordInfo.Builder builder = new RecordInfo.Builder().setPageId(String.valueOf(pageId));
            long createTime = extras.getLong("createTime");
            long showTime = System.currentTimeMillis();
            // Example: createTime 1,000,000 and showTime 1,007,500 give 7,500 ms, which is over
            // 5000, so the time in cache is recorded and a Facebook ad gets "53". A missing
            // createTime reads as 0, so the whole current time counts as time in cache.
            long timeInCache = showTime - createTime;
            long loadedTime = extras.getLong("loadedTime");
            builder.setTimeStamp(createTime);
            if (loadedTime > 0) {
                builder.setTimeCost(String.valueOf(loadedTime));
            }
            if (timeInCache > 5000) {
                builder.setTimeInCache(String.valueOf(timeInCache));
            }
            // Impressions go to the CacheManager as the record's map, not through saveRecord.
            if (isFacebook) {
                builder.setEventType(timeInCache <= 5000 ? "52" : "53");
                RecordInfo record = builder.buildFbRecord();
                tracker().dispatchWithParams("event_ad_facebook_impression", record.toHashMap());
            } else {
                if (isAdMob) {
                    builder.setEventType(timeInCache <= 5000 ? "62" : "63");
                    RecordInfo record = builder.buildAmRecord();
                    tracker().dispatchWithParams("event_ad_admob_impression", record.toHashMap());
                } else {
                    if (isKika) {
                        builder.setEventType(timeInCache <= 5000 ? "72" : "73");
                        RecordInfo record = builder.buildKikaRecord();
                        tracker().dispatchWithParams("event_ad_kika_impression", record.toHashMap());
                    }
                }
            }
        } catch (Exception e) {
            // IGNORE
        }
    }

    /**
     * Adds "isGPLogin", taken from MarketHelper's account check at call time, plus the channel.
     */
    private static void putGpLogin(Map<String, String> map) {
        map.put("isGPLogin", String.valueOf(MarketHelper.getInstance().hasGoogleAccount()));
        putChannel(map);
    }

    /**
     * A null error sends nothing. The url and message are put as given, so either can be null.
     */
    public static void trackAdServerFailure(String url, VolleyError error) {
        if (error != null) {
            Map<String, String> map = new HashMap<>();
            map.put("url", url);
            map.put("message", error.getMessage());
            putGpLogin(map);
            tracker().dispatchWithParams("event_ad_server_get_failure", map);
        }
    }

    /**
     * Like saveAdTiming, but it adds the ad source from getPlacementType and sets no placement or
     * unit id.
     */
    public static void trackAdLoadSuccess(NativeAdBase ad) {
        if (ad instanceof FacebookNativeAd || ad instanceof AdMobNativeAd) {
            int pageId = ad.getExtras().getInt("pageId");
            long loadedTime = ad.getExtras().getLong("loadedTime");
            long createTime = ad.getExtras().getLong("createTime");
            RecordInfo.Builder builder = new RecordInfo.Builder()
                    .setPageId(String.valueOf(pageId))
                    .setAdSource(String.valueOf(ad.getPlacementType()))
                    .setEffective(ad.hasVideo())
                    .setTimeStamp(createTime);
            RecordInfo record;
            if (ad instanceof FacebookNativeAd) {
                builder.setEventType("54");
                record = builder.buildFbRecord();
            } else {
                builder.setEventType("64");
                record = builder.buildAmRecord();
            }
            if (loadedTime > 0) {
                record.setTimeCost(String.valueOf(loadedTime));
            }
            saveRecord(record);
        }
    }

    /**
     * Changes the caller's record in place, setting category, event type and time, before saving
     * it. Then it sends a separate event with no parameters. info must not be null.
     */
    public static void trackResolvePlayUrl(String eventType, RecordInfo info) {
        info.setCategory("resolveRecords");
        info.setEventType(eventType);
        info.setEventTime(String.valueOf(System.currentTimeMillis()));
        saveRecord(info);
        tracker().dispatch("event_resolve_play_url");
    }

    /**
     * Every show, permission and click event from here down starts from a map holding the channel.
     */
    public static void trackNotificationAdShow(boolean show) {
        Map<String, String> params = new HashMap<>();
        putChannel(params);
        params.put("result", String.valueOf(show));
        tracker().dispatchWithParams("event_notification_ad_show", params);
    }

    public static void trackDualAppAdShow(boolean show) {
        Map<String, String> params = new HashMap<>();
        putChannel(params);
        params.put("result", String.valueOf(show));
        tracker().dispatchWithParams("event_dual_app_ad_show", params);
    }

    public static void trackDualAdPermission(boolean granted) {
        Map<String, String> params = new HashMap<>();
        putChannel(params);
        params.put("result", String.valueOf(granted));
        tracker().dispatchWithParams("event_dual_ad_permission", params);
    }

    public static void trackBackNotificationClick(String packageName, int adType) {
        Map<String, String> params = new HashMap<>();
        putChannel(params);
        params.put("packageName", packageName);
        params.put("adType", String.valueOf(adType));
        tracker().dispatchWithParams("event_click_on_back_notification_ad", params);
    }

    public static void trackReadMessageClick(String packageName, int adType) {
        Map<String, String> params = new HashMap<>();
        putChannel(params);
        params.put("packageName", packageName);
        params.put("adType", String.valueOf(adType));
        tracker().dispatchWithParams("event_click_read_message_notification_ad", params);
    }

    public static void trackNotificationAdClick(String source, String packageName, int adType) {
        Map<String, String> params = new HashMap<>();
        putChannel(params);
        params.put("click_source", source);
        params.put("packageName", packageName);
        params.put("adType", String.valueOf(adType));
        tracker().dispatchWithParams("event_click_notification_ad", params);
    }

    public static void trackInsetAdClick(String clickSource, String packageName, int adType) {
        Map<String, String> map = new HashMap<>();
        putChannel(map);
        map.put("click_source", clickSource);
        map.put("packageName", packageName);
        map.put("adType", String.valueOf(adType));
        tracker().dispatchWithParams("event_click_inset_ad", map);
    }

    public static void trackDualAppAdClick(String packageName, int adType) {
        Map<String, String> map = new HashMap<>();
        putChannel(map);

        map.put("packageName", packageName);
        map.put("adType", String.valueOf(adType));
        tracker().dispatchWithParams("event_click_dual_app_ad", map);
    }

    public static void trackSkipInsetAdClick(String packageName, int adType, String how) {
        Map<String, String> map = new HashMap<>();
        putChannel(map);
        map.put("packageName", packageName);
        map.put("adType", String.valueOf(adType));
        map.put("skip_method", how);
        tracker().dispatchWithParams("event_click_skip_inset_ad", map);
    }

    public static void trackSkipDualAppAdClick(String packageName, int adType, String how) {
        Map<String, String> map = new HashMap<>();
        putChannel(map);
        map.put("packageName", packageName);
        map.put("adType", String.valueOf(adType));
        map.put("skip_method", how);
        tracker().dispatchWithParams("event_click_skip_dual_app_ad", map);
    }

    /**
     * Here the channel is added after the caller's keys, so it overwrites any earlier "channel"
     * entry.
     */
    public static void trackShareClick(String pkg, String target) {
        ArrayMap<String, String> map = new ArrayMap<>(8);
        map.put("packageName", pkg);
        // A null target is left out of the map rather than stored as a null value.
        if (target != null)
            map.put("packageTarget", target);
        putChannel(map);
        tracker().dispatchWithParams("event_share_click_app", map);

    }

    /**
     * Language and country come from the default Locale when the method is called, and the event
     * name is whatever the caller passes.
     */
    public static void trackDeviceInfo(String event) {
        ArrayMap<String, String> map = new ArrayMap<>(8);
        putChannel(map);
        map.put("device_language", Locale.getDefault().getLanguage());
        map.put("device_country", Locale.getDefault().getCountry());
        map.put("deviceBrand", Build.BRAND);
        map.put("deviceModel", Build.MODEL);
        map.put("deviceFingerprint", Build.FINGERPRINT);
        map.put("deviceVersion", Build.VERSION.RELEASE);
        map.put("deviceAPILevel", String.valueOf(Build.VERSION.SDK_INT));
        tracker().dispatchWithParams(event, map);
    }

    /**
     * Sends the same device fields as trackDeviceInfo, plus "upgradeType": "forceUpgrade" when
     * isForce is true, otherwise "normalUpgrade".
     */
    public static void trackUpgradeShow(String event, boolean isForce) {
        ArrayMap<String, String> map = new ArrayMap<>(8);
        putChannel(map);
        map.put("device_language", Locale.getDefault().getLanguage());
        map.put("device_country", Locale.getDefault().getCountry());
        map.put("deviceBrand", Build.BRAND);
        map.put("deviceModel", Build.MODEL);
        map.put("deviceFingerprint", Build.FINGERPRINT);
        map.put("deviceVersion", Build.VERSION.RELEASE);
        map.put("deviceAPILevel", String.valueOf(Build.VERSION.SDK_INT));
        map.put("upgradeType", isForce ? "forceUpgrade" : "normalUpgrade");
        tracker().dispatchWithParams(event, map);
    }

    /**
     * Builds the same map as trackUpgradeShow; only the caller's event name tells the two apart.
     */
    public static void trackUpgradeClick(String event, boolean isForce) {
        ArrayMap<String, String> map = new ArrayMap<>(8);
        putChannel(map);
        map.put("device_language", Locale.getDefault().getLanguage());
        map.put("device_country", Locale.getDefault().getCountry());
        map.put("deviceBrand", Build.BRAND);
        map.put("deviceModel", Build.MODEL);
        map.put("deviceFingerprint", Build.FINGERPRINT);
        map.put("deviceVersion", Build.VERSION.RELEASE);
        map.put("deviceAPILevel", String.valueOf(Build.VERSION.SDK_INT));
        map.put("upgradeType", isForce ? "forceUpgrade" : "normalUpgrade");
        tracker().dispatchWithParams(event, map);
    }

    /**
     * When a stored install record exists for the package, it is updated, saved, sent as an event
     * and then removed. Otherwise a fallback record holding just the package name is saved.
     */
    public static void trackInstallSuccess(String event, String pkg) {
        InstallRecordStore.getInstance();
        RecordInfo info = InstallRecordStore.getRecordInfo(pkg);
        if (info != null) {
            info.setEventType(event);
            info.setEventTime(String.valueOf(System.currentTimeMillis()));
            saveRecord(info);

            Map<String, String> map = new HashMap<>();
            putGpLogin(map);
            // The record's map goes in after isGPLogin and the channel, so its entries win on any
            // shared key.
            map.putAll(info.toHashMap());

            // Only the event value "5" picks the system-install event name; any other value,
            // including null, picks the parallel-install one.
            if (TextUtils.equals(event, "5")) {
                tracker().dispatchWithParams("event_ad_success_install_to_system", map);
            } else {
                tracker().dispatchWithParams("event_ad_success_install_to_parallel", map);
            }
            // Removing the record means a second call for the same package finds nothing and takes
            // the fallback branch.
            InstallRecordStore.getInstance().removeRecord(pkg);
        } else {
            // The fallback is only saved through EventSender and sends no CacheManager event.
            saveRecord(new RecordInfo.Builder()
                    .setEventType("21")
                    .setPkgName(pkg)
                    .setAdType(String.valueOf(AdConstants.STATE_ONE))
                    .buildAdRecord());
        }
    }

    /**
     * params may be null here. When given, they are put after "value" and the channel, so they can
     * overwrite either.
     */
    public static void trackSplashEntry(int entry, Map<String, String> params) {
        Map<String, String> map = new HashMap<>();
        putChannel(map);
        map.put("value", String.valueOf(entry));
        if (params != null) {
            map.putAll(params);
        }
        tracker().dispatchWithParams("event_splash_ad_entry", map);
    }

    /**
     * Builds the same record as trackFbError, from the same three arguments.
     */
    public static void trackFbLoadError(int code, int pageId, String placeID) {
        saveRecord(new RecordInfo.Builder()
                .setEventType("51")
                .setPageId(String.valueOf(pageId))
                .setFbErrCode(String.valueOf(code))
                .setFbPlacementId(placeID)
                .setEventTime(String.valueOf(System.currentTimeMillis()))
                .buildFbRecord());
    }

    /**
     * Builds the same record as trackAmError, from the same three arguments.
     */
    public static void trackAmLoadError(int code, int pageId, String adUuitID) {
        saveRecord(new RecordInfo.Builder()
                .setEventType("61")
                .setPageId(String.valueOf(pageId))
                .setAmErrCode(String.valueOf(code))
                .setAdMobUnitId(adUuitID)
                .setEventTime(String.valueOf(System.currentTimeMillis()))
                .buildAmRecord());
    }

    /**
     * Goes through trackEvent, which passes the map straight to dispatchWithParams.
     */
    public static void trackHomeSearch(String keyWords) {
        Map<String, String> map = new HashMap<>();
        putChannel(map);
        map.put("word", keyWords);
        trackEvent("event_home_search", map);
    }

    /**
     * isRunning is sent as the text "true" or "false".
     */
    public static void trackDualLaunchShare(String pkg, String label, String version, boolean isRunning, String from) {
        ArrayMap<String, String> map = new ArrayMap<>(9);
        map.put("packageName", pkg);
        map.put("packageLabel", label);
        map.put("packageVersion", version);
        map.put("launchSource", from);
        map.put("isRunning", isRunning ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
        putChannel(map);
        tracker().dispatchWithParams("event_launch_dual_share_package", map);
    }

    /**
     * Unlike putGpLogin, the login flag here is taken from the caller and not from MarketHelper.
     */
    public static void trackGooglePlayDetailsOpen(String packageName, boolean isGpLogin, String from) {
        Map<String, String> map = new ArrayMap<>(5);
        putChannel(map);
        map.put("packageName", packageName);
        map.put("isGPLogin", isGpLogin ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
        map.put("launchSource", from);
        tracker().dispatchWithParams("event_launch_outer_google_play_app_details_page", map);
    }

    /**
     * data goes in after "loadResult", so a "loadResult" key in data replaces it. data must not be
     * null, because putAll throws on null.
     */
    public static void trackAdInfoLoad(boolean result, Map<String, String> data) {
        Map<String, String> map = new HashMap<>();
        putChannel(map);
        map.put("loadResult", String.valueOf(result));
        map.putAll(data);
        tracker().dispatchWithParams("event_ad_info_load", map);
    }

    public static void trackPackageLaunchCost(String pkg, String label, String version, String costTime) {
        ArrayMap<String, String> map = new ArrayMap<>(7);
        map.put("packageName", pkg);
        map.put("packageLabel", label);
        map.put("packageVersion", version);
        map.put("costTime", costTime);
        putChannel(map);
        tracker().dispatchWithParams("event_package_launch_cost_time", map);
    }

    public static void trackLaunchMiddlePage(String pkg, String label, String version, String from) {
        ArrayMap<String, String> map = new ArrayMap<>(7);
        map.put("packageName", pkg);
        map.put("packageLabel", label);
        map.put("packageVersion", version);
        // The caller's from value is sent under the key "showTime".
        map.put("showTime", from);
        putChannel(map);
        tracker().dispatchWithParams("event_show_launch_middle_page", map);
    }

    public static void trackDeviceEvent(String eventName) {
        ArrayMap<String, String> map = new ArrayMap<>(10);
        putChannel(map);
        map.put("device_language", Locale.getDefault().getLanguage());
        map.put("device_country", Locale.getDefault().getCountry());
        map.put("deviceBrand", Build.BRAND);
        map.put("deviceModel", Build.MODEL);
        map.put("deviceFingerprint", Build.FINGERPRINT);
        map.put("deviceVersion", Build.VERSION.RELEASE);
        map.put("deviceAPILevel", String.valueOf(Build.VERSION.SDK_INT));
        tracker().dispatchWithParams(eventName, map);
    }

    /**
     * The event carries only the channel.
     */
    public static void trackNewGmsAccount() {
        ArrayMap<String, String> map = new ArrayMap<>(6);
        putChannel(map);
        tracker().dispatchWithParams("event_new_gms_account", map);
    }

    /**
     * Sends the error text with isGPLogin and the channel; a null message is stored as a null
     * value.
     */
    public static void trackAttributionError(String errorMsg) {
        Map<String, String> params = new HashMap<>();
        putGpLogin(params);
        params.put("attributionErrorMsg", errorMsg);
        tracker().dispatchWithParams("event_attribution_error", params);
    }

    /**
     * Copies the attribution into af_-prefixed keys, dropping values that are empty or "null".
     * Example: {"media_source":"", "af_status":"Organic", "campaign":"c1"} gives
     * {"af_status":"Organic", "af_campaign":"c1", "af_media_source":"Organic"}.
     */
    public static void trackAppsFlyerAttribution(Map<String, String> attribution) {
        Map<String, String> params = null;
        if (attribution != null && attribution.size() > 0) {
            params = new HashMap<>();
            for (String key : attribution.keySet()) {
                String value = attribution.get(key);
                if (!TextUtils.isEmpty(value) && !"null".equalsIgnoreCase(value)) {
                    params.put(prefixAfKey(key), value);
                }
            }
            String mediaSource = attribution.get("media_source");
            String afStatus = attribution.get("af_status");
            // This mirrors recordAttribution's Organic fallback, so the event and the stored
            // channel agree.
            if (isEmptyOrNull(mediaSource) && "Organic".equalsIgnoreCase(afStatus)) {
                params.put(prefixAfKey("media_source"), "Organic");
            }
            // The flag is set before the event is sent, so the attribution event and the
            // preference write happen only once while the flag stays set, even if sending fails.
            if (!ConfigPreferences.getInstance().getBooleanDefault("has_log_apps_flyer_attribution")) {
                ConfigPreferences.getInstance().putBoolean2("has_log_apps_flyer_attribution", true);
                tracker().dispatchWithParams("event_apps_flyer_attribution", params);
                // recordAttribution gets the raw map, because it reads the unprefixed keys
                // "network" and "media_source".
                recordAttribution(attribution);
            }
        }
        // Runs on every call. When attribution is null or empty, params is still null here and
        // that null is what dispatchParams receives.
        tracker().dispatchParams(params);
    }

    /**
     * Null, empty and already-prefixed keys come back unchanged. Example: "campaign" becomes
     * "af_campaign", and "af_status" stays "af_status".
     */
    private static String prefixAfKey(String key) {
        if (!TextUtils.isEmpty(key) && !key.startsWith("af_")) {
            return "af_" + key;
        }
        return key;
    }
}
