/*
 * Started by runAfterLayout in onCreate; it begins the loading bar's animation.
 */
package com.fenrolia.ui.ads;

final class NotificationProxyActivity$18 implements Runnable {
    private NotificationProxyActivity activity;

    NotificationProxyActivity$18(NotificationProxyActivity activity) {
        this.activity  = activity;
    }

    public final void run() {
        this.activity.loadingBar.startAnimator();
    }
}
