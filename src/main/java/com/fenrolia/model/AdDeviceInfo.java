package com.fenrolia.model;

import com.alibaba.fastjson.JSON;
import com.fenrolia.utility.EscapeProguard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device as the ad servers and the tracker see it: the "dInfo" of the policy request and the
 * tracker's info record. Built by a_2.i(Context).
 */
public final class AdDeviceInfo implements EscapeProguard {
    public String androidId;
    public String brand;
    public String model;
    public int sdkInt;
    public String language;
    public String country;

    public JSONObject toJson() {
        try {
            return new JSONObject(JSON.toJSONString(this));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
