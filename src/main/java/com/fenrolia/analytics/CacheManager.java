/*
 * Fans analytics events out to senders: initialize builds a ReportBuffer holding the EventSender
 * for the context and fixes the registry value, then each dispatch method asks that buffer for its
 * senders with that value and forwards the event, its parameters, or both to each sender returned.
 * initialize must run first, since dispatcher stays null until then.
 */
package com.fenrolia.analytics;

import android.content.Context;

import com.fenrolia.analytics.sender.EventSender;
import com.fenrolia.analytics.sender.EventSenderBase;

import java.util.Map;

public class CacheManager {
    private int registry;
    private ReportBuffer dispatcher;

    public final void initialize(Context context) {
        this.registry = 4;
        this.dispatcher = new ReportBuffer();
        this.dispatcher.setSender(EventSender.getInstance(context));
    }

    public final void dispatch(String event) {
        for (EventSenderBase sender : this.dispatcher.collectSenders(this.registry)) {
            sender.logEvent(event);
        }
    }

    public final void dispatchWithParams(String event, Map<String, String> params) {
        for (EventSenderBase sender : this.dispatcher.collectSenders(this.registry)) {
            sender.logEventWithParams(event, params);
        }
    }

    public final void flush() {
        // walks the senders without acting on them
        for (Object sender : this.dispatcher.collectSenders(this.registry)) {
        }
    }

    public final void reset() {
        // walks the senders without acting on them
        for (Object sender : this.dispatcher.collectSenders(this.registry)) {
        }
    }

    /**
     * Passes only the parameter map, with no event name, to each sender's onParams.
     */
    public final void dispatchParams(Map<String, String> params) {
        for (EventSenderBase sender : this.dispatcher.collectSenders(this.registry)) {
            sender.onParams(params);
        }
    }
}
