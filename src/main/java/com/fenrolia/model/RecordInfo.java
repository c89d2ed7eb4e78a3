/*
 * Models one event record that moves through three forms: built with the nested Builder, passed
 * between Android components as a Parcelable, and serialized by fastjson into a string map or an
 * org.json object. Each field is bound by @JSONField to a key from JSONConstants, and that key is
 * what toHashMap and toJson emit. The Builder's terminal methods stamp a category from
 * EventCategory. The constructor that takes a Builder then copies its values and sets eventTime to
 * the current time. writeToParcel and the Parcel constructor must move the same fields in the same
 * order.
 */
package com.fenrolia.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Overrides toHashMap from BaseRecord; fields that are null are left out of that map.
 */
public class RecordInfo extends BaseRecord implements Parcelable {

    @JSONField(name = JSONConstants.JK_PAGE_ID)
    private String pageId;
    @JSONField(name = JSONConstants.JK_TID)
    private String tid;
    @JSONField(name = JSONConstants.JK_EVENT_TYPE)
    private String eventType;
    @JSONField(name = JSONConstants.JK_EVENT_TIME)
    private String eventTime;
    @JSONField(name = JSONConstants.JK_APP_ID)
    private String appId;
    @JSONField(name = JSONConstants.JK_PKG_NAME)
    private String pkgName;
    @JSONField(name = JSONConstants.JK_ROW_ID)
    private String rowId;
    @JSONField(name = JSONConstants.JK_COL_ID)
    private String colId;
    @JSONField(name = JSONConstants.JK_KEYWORD)
    private String keyword;
    @JSONField(name = JSONConstants.JK_APP_TYPE)
    private String appType;
    @JSONField(name = JSONConstants.JK_PAYOUT)
    private String payout;
    /**
     * Held as resultType in Java but written under the key "resolverResult"; Builder has no setter
     * for it, so a built record leaves it null until setResultType is called.
     */
    @JSONField(name = JSONConstants.JK_RESOLVE_RESULT)
    private String resultType;
    @JSONField(name = JSONConstants.JK_RESOLVE_REDIRECTION)
    private String redirection;
    @JSONField(name = JSONConstants.JK_AD_CATEGORY)
    private String category;
    @JSONField(name = JSONConstants.JK_POLICY_ID)
    private String policyId;
    @JSONField(name = JSONConstants.JK_AD_SOURCE)
    private String adSource;
    @JSONField(name = JSONConstants.JK_FROM_PAGE_ID)
    private String fromPageId;
    @JSONField(name = JSONConstants.JK_CLICK_URL)
    private String clickUrl;
    /**
     * A long, unlike eventTime, which holds milliseconds as a String; it is parceled with
     * writeLong and readLong, and it is 0 when never set.
     */
    @JSONField(name = JSONConstants.JK_TIME_STAMP)
    private long timeStamp;

    @JSONField(name = JSONConstants.JK_TIME_COST)
    private String timeCost;
    @JSONField(name = JSONConstants.JK_TIME_IN_CACHE)
    private String timeInCache;
    @JSONField(name = JSONConstants.JK_FB_ERROR_CODE)
    private String fbErrCode;
    @JSONField(name = JSONConstants.JK_AM_ERROR_CODE)
    private String amErrCode;
    @JSONField(name = JSONConstants.JK_AD_TYPE)
    private String adType;


    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * False for a record made by the no-argument constructor, but true by default for one made
     * through Builder, whose effective field starts as true.
     */
    @JSONField(name = JSONConstants.JK_AD_EFFECTIVE)

    private boolean effective;

    @JSONField(name = JSONConstants.JK_RESOLVE_STEPS)
    private String steps;

    /**
     * Written under the key "pid"; a record built from a Builder takes it from setFbPlacementId.
     */
    @JSONField(name = JSONConstants.JK_FB_PLACEMENT_ID)
    private String pid;
    /**
     * Written under the key "uid"; a record built from a Builder takes it from setAdMobUnitId.
     */
    @JSONField(name = JSONConstants.JK_AD_MOB_UNIT_ID)
    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRedirection() {
        return redirection;
    }

    public void setRedirection(String redirection) {
        this.redirection = redirection;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventTime() {
        return eventTime;
    }

    public void setEventTime(String eventTime) {
        this.eventTime = eventTime;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getColId() {
        return colId;
    }

    public void setColId(String colId) {
        this.colId = colId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getPayout() {
        return payout;
    }

    public void setPayout(String payout) {
        this.payout = payout;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getFbErrCode() {
        return fbErrCode;
    }

    public void setFbErrCode(String fbErrCode) {
        this.fbErrCode = fbErrCode;
    }

    public String getAdSource() {
        return adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    /**
     * Lists every field except resultType, pid and uid, so those three never show in text built
     * from it; timeStamp and effective are quoted like the string fields.
     */
    @Override
    public String toString() {
        return "RecordInfo{" +
                "pageId='" + pageId + '\'' +
                ", tid='" + tid + '\'' +
                ", eventType='" + eventType + '\'' +
                ", eventTime='" + eventTime + '\'' +
                ", appId='" + appId + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", rowId='" + rowId + '\'' +
                ", colId='" + colId + '\'' +
                ", keyword='" + keyword + '\'' +
                ", appType='" + appType + '\'' +
                ", payout='" + payout + '\'' +
                ", redirection='" + redirection + '\'' +
                ", category='" + category + '\'' +
                ", policyId='" + policyId + '\'' +
                ", adSource='" + adSource + '\'' +
                ", fromPageId='" + fromPageId + '\'' +
                ", clickUrl='" + clickUrl + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", timeCost='" + timeCost + '\'' +
                ", timeInCache='" + timeInCache + '\'' +
                ", fbErrCode='" + fbErrCode + '\'' +
                ", amErrCode='" + amErrCode + '\'' +
                ", adType='" + adType + '\'' +
                ", effective='" + effective + '\'' +
                ", steps='" + steps +  '\'' +
                '}';
    }



    /**
     * Returns 0 because the record holds only strings, a long and a boolean, and no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 28 values whose order is a contract with RecordInfo(Parcel): 26 strings, timeStamp as
     * a long right after clickUrl, and effective as an int right after adType. Adding, removing or
     * moving a line here without the same change in the reader shifts every later value into the
     * wrong field. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.pageId);
        parcel.writeString(this.tid);
        parcel.writeString(this.eventType);
        parcel.writeString(this.eventTime);
        parcel.writeString(this.appId);
        parcel.writeString(this.pkgName);
        parcel.writeString(this.rowId);
        parcel.writeString(this.colId);
        parcel.writeString(this.keyword);
        parcel.writeString(this.appType);
        parcel.writeString(this.payout);
        parcel.writeString(this.redirection);
        parcel.writeString(this.resultType);
        parcel.writeString(this.category);
        parcel.writeString(this.policyId);
        parcel.writeString(this.adSource);
        parcel.writeString(this.fromPageId);
        parcel.writeString(this.clickUrl);
        parcel.writeLong(this.timeStamp);
        parcel.writeString(this.timeCost);
        parcel.writeString(this.timeInCache);
        parcel.writeString(this.fbErrCode);
        parcel.writeString(this.amErrCode);
        parcel.writeString(this.adType);
        // Encoded as 1 for true and 0 for false; the reader maps only 1 back to true.
        parcel.writeInt(this.effective ? 1 : 0);
        parcel.writeString(this.steps);
        parcel.writeString(this.pid);
        parcel.writeString(this.uid);
    }

    /**
     * Gives a blank record with every String null, timeStamp 0 and effective false, to be filled
     * through the setters.
     */
    public RecordInfo() {
    }

    /**
     * Copies the builder field by field, renaming two values on the way: fbPlacementId becomes pid
     * and adMobUnitId becomes uid. resultType has no builder counterpart and stays null.
     */
    public RecordInfo(Builder recordInfoBuilder) {
        pageId = recordInfoBuilder.pageId;
        tid = recordInfoBuilder.tid;
        eventType = recordInfoBuilder.eventType;
        // The event time is always the moment the record is built
        eventTime = String.valueOf(System.currentTimeMillis());
        appId = recordInfoBuilder.appId;
        pkgName = recordInfoBuilder.pkgName;
        rowId = recordInfoBuilder.rowId;
        colId = recordInfoBuilder.colId;
        keyword = recordInfoBuilder.keyword;
        appType = recordInfoBuilder.appType;
        payout = recordInfoBuilder.payout;
        redirection = recordInfoBuilder.redirection;
        category = recordInfoBuilder.category;
        policyId = recordInfoBuilder.policyId;
        adSource = recordInfoBuilder.adSource;
        fromPageId = recordInfoBuilder.fromPageId;
        clickUrl = recordInfoBuilder.clickUrl;
        timeStamp = recordInfoBuilder.timeStamp;
        timeCost = recordInfoBuilder.timeCost;
        timeInCache = recordInfoBuilder.timeInCache;
        fbErrCode = recordInfoBuilder.fbErrCode;
        amErrCode = recordInfoBuilder.amErrCode;
        adType = recordInfoBuilder.adType;
        effective = recordInfoBuilder.effective;
        steps = recordInfoBuilder.steps;
        pid= recordInfoBuilder.fbPlacementId;
        uid= recordInfoBuilder.adMobUnitId;
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. For example, the readLong for
     * timeStamp must come right after the clickUrl string, or it and every later field would be
     * misread.
     */
    protected RecordInfo(Parcel in) {
        this.pageId = in.readString();
        this.tid = in.readString();
        this.eventType = in.readString();
        this.eventTime = in.readString();
        this.appId = in.readString();
        this.pkgName = in.readString();
        this.rowId = in.readString();
        this.colId = in.readString();
        this.keyword = in.readString();
        this.appType = in.readString();
        this.payout = in.readString();
        this.redirection = in.readString();
        this.resultType = in.readString();
        this.category = in.readString();
        this.policyId = in.readString();
        this.adSource = in.readString();
        this.fromPageId = in.readString();
        this.clickUrl = in.readString();
        this.timeStamp = in.readLong();
        this.timeCost = in.readString();
        this.timeInCache = in.readString();
        this.fbErrCode = in.readString();
        this.amErrCode = in.readString();
        this.adType = in.readString();
        this.effective = in.readInt() == 1;
        this.steps = in.readString();
        this.pid=in.readString();
        this.uid=in.readString();

    }

    /**
     * Android uses this static field to rebuild records from a Parcel; createFromParcel delegates
     * to the Parcel constructor, and newArray returns an array of the requested size with every
     * slot null.
     */
    public static final Creator<RecordInfo> CREATOR = new Creator<RecordInfo>() {
        @Override
        public final RecordInfo createFromParcel(Parcel parcel) {
            return new RecordInfo(parcel);
        }

        @Override
        public final RecordInfo[] newArray(int i) {
            return new RecordInfo[i];
        }
    };

    @Override
    public Map<String, String> toHashMap() {
        Map<String, String> map = new HashMap<>();
        JSONObject jsonObject = (JSONObject)JSONObject.toJSON(this);
        for(String key : jsonObject.keySet()){
            try{
                Object value = jsonObject.get(key);
                // Null values are dropped rather than stored as the text "null", which
                // String.valueOf would produce.
                if(null != value){
                    map.put(key,String.valueOf(value));
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Serializes with fastjson to text, then parses that text into an org.json object, so keys
     * match toHashMap but values keep their JSON types; timeStamp, for instance, stays a number.
     * If org.json rejects the text, the error is printed and an empty object is returned instead
     * of throwing.
     */
    public org.json.JSONObject toJson() {
        org.json.JSONObject ret;
        try {
            ret = new org.json.JSONObject(JSON.toJSONString(this));
        } catch (JSONException e) {
            e.printStackTrace();
            ret = new org.json.JSONObject();
        }
        return ret;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public String getFromPageId() {
        return fromPageId;
    }

    public void setFromPageId(String fromPageId) {
        this.fromPageId = fromPageId;
    }

    public String getSteps() {
        return steps;
    }

    public void setSteps(String steps) {
        this.steps = steps;
    }

    public boolean isEffective() {
        return effective;
    }

    public void setEffective(boolean effective) {
        this.effective = effective;
    }


    public String getTimeCost() {
        return timeCost;
    }

    public void setTimeCost(String timeCost) {
        this.timeCost = timeCost;
    }

    public String getTimeInCache() {
        return timeInCache;
    }

    public void setTimeInCache(String timeInCache) {
        this.timeInCache = timeInCache;
    }

    public String getAmErrCode() {
        return amErrCode;
    }

    public void setAmErrCode(String amErrCode) {
        this.amErrCode = amErrCode;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    /**
     * Category values stamped by the Builder's build methods; the members are compile-time
     * constants, so they are read without any RecordInfo instance even though the class is not
     * static.
     */
    public class EventCategory {
        public static final String AD_RECORDS = "adRecords";
        public static final String FB_RECORDS = "fbRecords";
        public static final String RESOLVE_RECORDS = "resolveRecords";
        public static final String AM_RECORDS = "amRecords";
        public static final String KIKA_RECORDS = "kikaRecords";
    }

    /**
     * Collects values through chained setters, each of which returns this, then creates a record
     * through one of five public build methods. The builder is not consumed, so later calls build
     * further records from the same values.
     */
    public static class Builder {

        String pageId;
        String tid;
        String eventType;
        private String eventTime;
        String appId;
        String pkgName;
        String rowId;
        String colId;
        String keyword;
        String appType;
        String payout;
        String redirection;
        String category;
        String policyId;
        String adSource;
        String fromPageId;
        String clickUrl;
        long timeStamp;
        String timeCost;
        String timeInCache;
        String fbErrCode;
        String amErrCode;
        String adType;
        String fbPlacementId;
        String adMobUnitId;

        /**
         * Starts as true, so records from the builder count as effective unless
         * setEffective(false) is called.
         */
        boolean effective=true;
        String steps;

        /**
         * Falls back to adRecords when the category is null or empty, then passes this builder to
         * RecordInfo(Builder).
         */
        private RecordInfo build() {
            if (TextUtils.isEmpty(getCategory())) {
                setCategory(EventCategory.AD_RECORDS);
            }
            RecordInfo recordInfo = new RecordInfo(this);
            return recordInfo;
        }

        /**
         * Each build method overwrites any category set earlier; for example,
         * setCategory("x").buildFbRecord() yields category "fbRecords". That category then stays
         * on the builder for later builds.
         */
        public RecordInfo buildAdRecord() {
            setCategory(EventCategory.AD_RECORDS);
            return build();
        }

        public RecordInfo buildFbRecord() {
            setCategory(EventCategory.FB_RECORDS);
            return build();
        }

        public RecordInfo buildAmRecord() {
            setCategory(EventCategory.AM_RECORDS);
            return build();
        }

        public RecordInfo buildRsRecord() {
            setCategory(EventCategory.RESOLVE_RECORDS);
            return build();
        }

        public RecordInfo buildKikaRecord(){
            setCategory(EventCategory.KIKA_RECORDS);
            return build();
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppType(String appType) {
            this.appType = appType;
            return this;
        }

        public Builder setColId(String colId) {
            this.colId = colId;
            return this;
        }

        public Builder setEventTime(String eventTime) {
            this.eventTime = eventTime;
            return this;
        }

        public Builder setEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public Builder setKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public Builder setPageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        public Builder setPayout(String payout) {
            this.payout = payout;
            return this;
        }


        public Builder setPkgName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        public Builder setRowId(String rowId) {
            this.rowId = rowId;
            return this;
        }

        public Builder setTid(String tid) {
            this.tid = tid;
            return this;
        }


        public Builder setRedirection(String redirection) {
            this.redirection = redirection;
            return this;
        }

        /**
         * Read by build to decide whether the adRecords fallback applies.
         */
        public String getCategory() {
            return category;
        }

        public Builder setCategory(String category) {
            this.category = category;
            return this;
        }

        public Builder setPolicyId(String policyId) {
            this.policyId = policyId;
            return this;
        }

        public Builder setAdSource(String adSource) {
            this.adSource = adSource;
            return this;
        }

        public String getAdSource() {
            return adSource;
        }

        public Builder setFromPageId(String fromPageId) {
            this.fromPageId = fromPageId;
            return this;
        }

        public Builder setSteps(String steps) {
            this.steps = steps;
            return this;
        }

        public Builder setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
            return this;
        }

        public Builder setEffective(boolean effective) {
            this.effective = effective;
            return this;
        }

        /**
         * Sets the long timeStamp, which is 0 in the built record when this is never called.
         */
        public Builder setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public Builder setTimeCost(String timeCost) {
            this.timeCost = timeCost;
            return this;
        }

        public Builder setTimeInCache(String timeInCache) {
            this.timeInCache = timeInCache;
            return this;
        }

        public Builder setFbErrCode(String fbErrCode) {
            this.fbErrCode = fbErrCode;
            return this;
        }

        public Builder setAmErrCode(String amErrCode) {
            this.amErrCode = amErrCode;
            return this;
        }

        public Builder setAdType(String adType) {
            this.adType = adType;
            return this;
        }
        /**
         * Held under a builder-only name; RecordInfo(Builder) copies it into the record's pid
         * field.
         */
        public Builder setFbPlacementId(String fbPlacementId) {
            this.fbPlacementId = fbPlacementId;
            return this;
        }

        /**
         * Held under a builder-only name; RecordInfo(Builder) copies it into the record's uid
         * field.
         */
        public Builder setAdMobUnitId(String adMobUnitId) {
            this.adMobUnitId = adMobUnitId;
            return this;
        }
    }

}
