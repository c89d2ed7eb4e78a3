/*
 * Holds the JSON key strings used across the model as constants of an interface, which makes each
 * one implicitly public, static and final. RecordInfo binds its fields to these keys through
 * fastjson @JSONField annotations. Each value is therefore the exact key a record carries in its
 * JSON text and in the map built by toHashMap. Changing a value renames that key for every field
 * annotated with the constant.
 */
package com.fenrolia.model;

public interface JSONConstants {

    /**
     * Keys for record containers and for per-network error codes; RecordInfo binds amErrCode and
     * fbErrCode to the last two.
     */
    String JK_RECORD_INFO = "recordInfo";
    String JK_RECORDS = "records";
    String JK_EXIST_PKGS = "existPkgs";
    String JK_AM_ERROR_CODE = "amErrCode";
    String JK_FB_ERROR_CODE = "fbErrCode";


    /**
     * Ad-related keys; the wire key for JK_AD_MOB_UNIT_ID is "uid", which RecordInfo fills from
     * Builder.setAdMobUnitId.
     */
    String JK_AD_CATEGORY = "category";
    String JK_AD_SOURCE = "adSource";
    String JK_AD_TTL = "ttl";
    String JK_AD_EFFECTIVE = "effective";
    String JK_AD_MOB_UNIT_ID = "uid";
    String JK_AD_TYPE= "adType";


    String JK_CHANNEL_AD_GROUP = "adGroup";
    String JK_CHANNEL_NET_WORK = "network";
    String JK_CHANNEL_CAMPAIGN = "campaign";

    String JK_APP_ID = "appId";
    String JK_IS_RTL = "rtl";
    String JK_CONFIG_LANGUAGE = "configLanguage";
    String JK_APP_TYPE = "appType";

    /**
     * Page, position and listing keys, many of them bound by RecordInfo fields of the same name.
     */
    String JK_PAGE_ID = "pageId";
    String JK_KEYWORD = "keyword";
    String JK_PKG_NAME = "pkgName";
    String JK_USER_GROUP_ID = "ugid";
    String JK_CHANNEL = "channel";
    String JK_ICON_URL = "iconUrl";
    String JK_FROM_PAGE_ID="fromPageId";
    String JK_TITLE = "title";
    String JK_ROW_ID = "rowId";
    String JK_COL_ID = "colId";
    String JK_COLS = "cols";
    String JK_SHORT_DESC = "shortDesc";
    String JK_DESCRIPTION = "description";
    String JK_CLICK_URL = "clickUrl";
    String JK_RATING = "rating";
    String JK_PRODUCT = "product";
    String JK_POLICY_ID = "policyId";
    String JK_VERSION_CODE = "versionCode";
    String JK_VERSION_NAME = "versionName";
    String JK_PAGE = "page";
    String JK_TID = "tid";

    /**
     * Device and environment keys, each mapped to its own wire name; some values differ from the
     * constant names, such as the two *_IN_PS keys ending in "InDW", so search by value when
     * tracing JSON.
     */
    String JK_OS_VERSION = "osVersion";
    String JK_MODEL = "model";
    String JK_VENDOR = "vendor";
    String JK_IMEI = "imei";
    String JK_MAC = "mac";
    String JK_ANDROID_ID = "androidId";
    String JK_ANDROID_AD_ID = "androidAdId";
    String JK_SDK_INT = "sdkInt";
    String JK_RESOLUTION_WIDTH = "resolutionWidth";
    String JK_RESOLUTION_HEIGHT = "resolutionHeight";
    String JK_USER_AGENT = "userAgent";
    String JK_NETWORK_COUNTRY = "networkCountry";
    String JK_DEVICE_COUNTRY = "deviceCountry";
    String JK_IS_LOGIN_GP = "isLoginGP";
    String JK_IS_LOGIN_FB = "isLoginFB";
    String JK_IS_LOGIN_GP_IN_PS = "isLoginGPInDW";
    String JK_IS_LOGIN_FB_IN_PS = "isLoginFBInDW";
    String JK_GP_COUNTRY = "gpCountry";
    String JK_PS_GP_COUNTRY = "dwGpCountry";
    String JK_CLIENT_IP = "clientIP";

    /**
     * JK_RESOLVE_RESULT is "resolverResult", the key under which RecordInfo writes its resultType
     * field.
     */
    String JK_TIME_STAMP = "timeStamp";
    String JK_CLIENT_INFO = "clientInfo";
    String JK_RESOLVE_STEPS = "steps";
    String JK_RESOLVE_REDIRECTION = "redirection";
    String JK_RESOLVE_RESULT = "resolverResult";
    String JK_STATUS = "status";

    String JK_APP_NAME = "appName";
    String JK_FILE_MD5 = "fileMD5";

    String JK_NET_CARRIER = "netCarrier";
    String JK_TIME_COST = "timeCost";
    String JK_TIMEZONE_ID = "timezoneId";
    String JK_LOCAL_LANGUAGE = "localLanguage";
    String JK_EVENT_TYPE = "eventType";
    String JK_EVENT_TIME = "eventTime";
    String JK_DEVICE_INFO = "dInfo";
    String JK_TIMEZONE_OFFSET = "timezoneOffset";
    String JK_FINGERPRINT = "fingerprint";
    String JK_NETWORK_TYPE = "networkType";
    String JK_SIGNATURE_MD5 = "signatureMD5";
    String JK_INSTALLER_PACKAGE_NAME = "installerPackageName";

    String JK_TIME_IN_CACHE = "timeInCache";
    String JK_PAYOUT = "payout";
    String JK_ADD_SOURCE = "addSource";
    String JK_IS_GUIDE = "isGuide";

    /**
     * Wire key "pid", which RecordInfo fills from Builder.setFbPlacementId.
     */
    String JK_FB_PLACEMENT_ID = "pid";

    String JK_LATITUDE = "latitude";
    String JK_LONGITUDE = "longitude";
    String JK_DEBUG = "debug";

}
