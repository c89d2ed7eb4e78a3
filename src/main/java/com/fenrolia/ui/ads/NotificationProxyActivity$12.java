/*
 * Runs after adView is laid out. It routes touches inside adView's hit rectangle to the CTA button
 * through a TouchDelegate.
 */
package com.fenrolia.ui.ads;

import android.graphics.Rect;
import android.view.TouchDelegate;

final class NotificationProxyActivity$12 implements Runnable {
    private NotificationProxyActivity activity;

    NotificationProxyActivity$12(NotificationProxyActivity activity) {
        this.activity  = activity;
    }

    public final void run() {
        Rect rect = new Rect();
        this.activity.adView.getHitRect(rect);
        this.activity.adView.setTouchDelegate(new TouchDelegate(rect, this.activity.ctaButton));
    }
}
