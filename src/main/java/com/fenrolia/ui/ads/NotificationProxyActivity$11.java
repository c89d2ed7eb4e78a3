/*
 * Runs after clickArea is laid out. It routes touches inside clickArea's hit rectangle to the CTA
 * button through a TouchDelegate.
 */
package com.fenrolia.ui.ads;

import android.graphics.Rect;
import android.view.TouchDelegate;

final class NotificationProxyActivity$11 implements Runnable {
    private NotificationProxyActivity activity;

    NotificationProxyActivity$11(NotificationProxyActivity activity) {
        this.activity  = activity;
    }

    public final void run() {
        Rect rect = new Rect();
        this.activity.clickArea.getHitRect(rect);
        this.activity.clickArea.setTouchDelegate(new TouchDelegate(rect, this.activity.ctaButton));
    }
}
