package com.fenrolia.model;

import com.alibaba.fastjson.JSON;
import com.fenrolia.utility.EscapeProguard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app as the ad servers and the tracker see it: the "cInfo" of the policy request and the
 * tracker's history record. Built by a_2.h(Context).
 */
public final class AdClientInfo implements EscapeProguard {
    public String packageName;
    public String versionName;
    public int versionCode;
    public String channel;

    public JSONObject toJson() {
        try {
            return new JSONObject(JSON.toJSONString(this));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
