/*
 * Base type for event senders. It keeps the context for subclasses and builds the fixed channel,
 * flavor and version fields that EventSender attaches to simple events.
 */
package com.fenrolia.analytics.sender;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EventSenderBase {
    protected Context context;

    public EventSenderBase(Context context) {
        this.context = context;
    }

    /**
     * Builds a fresh object on every call, so a caller may add fields without affecting later
     * events. A JSONException is logged and the partly filled object is still returned.
     */
    protected static JSONObject buildCommonParams() {
        JSONObject event = new JSONObject();
        try {
            event.put("channel", "B1");
            event.put("flavor", "B1");
            event.put("version_code", "1");
            event.put("version_name", "1.0.3565");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return event;
    }

    public abstract void logEvent(String eventId);

    public abstract void logEventWithParams(String eventId, Map<String, String> paramMap);

    /**
     * Default does nothing; subclasses that use incoming parameter maps override it.
     */
    public void onParams(Map<String, String> params) {
    }
}
