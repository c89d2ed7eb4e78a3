/*
 * Timeout posted six seconds after setup in onCreate. If no ad has been bound by then, it marks
 * adTimedOut, reports a failed show and opens the notification.
 */
package com.fenrolia.ui.ads;

import com.fenrolia.analytics.EventReporter;

final class NotificationProxyActivity$17 implements Runnable {
    private NotificationProxyActivity activity;

    NotificationProxyActivity$17(NotificationProxyActivity activity) {
        this.activity  = activity;
    }

    public final void run() {
        if (this.activity.nativeAd == null) {
            this.activity.adTimedOut = true;
            EventReporter.trackNotificationAdShow(false);
            this.activity.sendAndFinish();
        }
    }
}
