/*
 * Stand-in for the event and record tracker SDK that the app calls under the obfuscated name com.a.a
 * (the SDK itself cannot be had). It keeps what it is given and sends nothing.
 */
package com.a.a;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class b {
    private static b instance;
    public Context context;
    public String appKey;
    public String androidId;
    public String uploadUrl;
    public JSONObject info;
    public JSONObject history;
    public c callbacks;
    public d uploader;
    public j properties;
    public int maxCount;
    public int period;
    public final List<Object[]> events = new ArrayList<>();
    public final List<Object[]> records = new ArrayList<>();
    private String deviceId;

    public static synchronized b a() {
        if (instance == null) {
            instance = new b();
        }
        return instance;
    }

    public b a(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
        return this;
    }

    public void a(Application application) {
        this.context = application;
    }

    public void a(String androidId) {
        this.androidId = androidId;
    }

    public void a(c callbacks) {
        this.callbacks = callbacks;
    }

    public void a(d uploader) {
        this.uploader = uploader;
    }

    public void a(j properties) {
        this.properties = properties;
    }

    public void a(int maxCount) {
        this.maxCount = maxCount;
    }

    public void b(int period) {
        this.period = period;
    }

    // Start-up steps of the SDK: nothing is sent, so there is nothing to start.
    public void b() {
    }

    public void c() {
    }

    public void h() {
    }

    /** The device id: derived from the Android id when one was given, else made once at random. */
    public synchronized String g() {
        if (deviceId == null) {
            deviceId = androidId != null ? UUID.nameUUIDFromBytes(androidId.getBytes()).toString() : UUID.randomUUID().toString();
        }
        return deviceId;
    }

    public void a(String event, JSONObject params) {
        events.add(new Object[]{event, params});
    }

    public void b(String category, JSONObject record) {
        records.add(new Object[]{category, record});
    }

    public void b(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public void c(JSONObject info) {
        this.info = info;
    }

    public void d(JSONObject history) {
        this.history = history;
    }
}
