/*
 * Holds one event sender and hands it out in a list only when the caller's flag word asks for it.
 */
package com.fenrolia.analytics;

import com.fenrolia.analytics.sender.EventSenderBase;

import java.util.ArrayList;
import java.util.List;

public final class ReportBuffer {
    private EventSenderBase sender;

    /**
     * Returns a new list each call, holding the sender only when bit value 4 is set in why; for
     * example, why=5 gives one element and why=3 gives an empty list. If setSender was never
     * called, the element added is null.
     */
    final List<EventSenderBase> collectSenders(int why) {
        List<EventSenderBase> senders = new ArrayList<>();
        if ((why & 4) != 0) {
            senders.add(sender);
        }
        return senders;
    }

    public final void setSender(EventSenderBase sender) {
        this.sender = sender;
    }

}
