/*
 * Click handler on the header text. It reports the read-message click, stops the splash animations
 * and opens the notification.
 */
package com.fenrolia.ui.ads;

import android.view.View;

import com.fenrolia.analytics.EventReporter;

final class NotificationProxyActivity$4$1 implements View.OnClickListener {
    private NotificationProxyActivity$4 host;

    NotificationProxyActivity$4$1(NotificationProxyActivity$4 host) {
        this.host  = host;
    }

    public final void onClick(View v) {
        // The report needs the bound ad's social context and kind, so it is skipped when no ad is
        // set.
        if (this.host.activity.nativeAd != null) {
            EventReporter.trackReadMessageClick(this.host.activity.nativeAd.getSocialContext(), this.host.activity.nativeAd.getAdKind().getOrdinal());
        }
        // animatorSet stays null until $16 runs, hence the null check before cancelling.
        if (this.host.activity.animatorSet != null && this.host.activity.animatorSet.isRunning()) {
            this.host.activity.animatorSet.cancel();
        }
        this.host.activity.sendAndFinish();
    }
}
