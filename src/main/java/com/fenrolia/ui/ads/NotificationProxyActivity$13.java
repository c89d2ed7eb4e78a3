/*
 * Touch listener on the CTA button that sorts each finished tap by where it began and reports it
 * through reportClick. The down position is saved in raw screen coordinates. On release that point
 * is tested against each ad widget's on-screen rectangle in a fixed order, and the first match
 * wins.
 */
package com.fenrolia.ui.ads;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.fenrolia.utility.RtlUtils;

final class NotificationProxyActivity$13 implements View.OnTouchListener {
    /**
     * Raw screen coordinates of the last ACTION_DOWN; they are compared on ACTION_UP, so the
     * category follows where the finger landed, not where it lifted.
     */
    private int downX;
    private int downY;
    private NotificationProxyActivity activity;

    NotificationProxyActivity$13(NotificationProxyActivity activity) {
        this.activity  = activity;
        this.downX = 0;
        this.downY = 0;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Action 0 is MotionEvent.ACTION_DOWN and 1 is ACTION_UP; every other action is
            // ignored.
            case 0:
                this.downX = (int) event.getRawX();
                this.downY = (int) event.getRawY();
                break;
            case 1:
                Rect rect = new Rect();
                RtlUtils.getRectOnScreen(this.activity.ctaButton, rect);
                // The CTA is checked first, so a tap inside it counts as "cta" even where its
                // rectangle overlaps another widget.
                if (rect.contains(this.downX, this.downY)) {
                    this.activity.reportClick("cta");
                    break;
                }

                // Cover, icon, title, description, rating row and body all report the same
                // "widgets" category.
                RtlUtils.getRectOnScreen(this.activity.coverImage, rect);
                if (rect.contains(this.downX, this.downY)) {
                    this.activity.reportClick("widgets");
                    break;
                }
                RtlUtils.getRectOnScreen(this.activity.iconImage, rect);
                if (rect.contains(this.downX, this.downY)) {
                    this.activity.reportClick("widgets");
                    break;
                }
                RtlUtils.getRectOnScreen(this.activity.titleText, rect);
                if (rect.contains(this.downX, this.downY)) {
                    this.activity.reportClick("widgets");
                    break;
                }

                RtlUtils.getRectOnScreen(this.activity.descriptionText, rect);
                if (rect.contains(this.downX, this.downY)) {
                    this.activity.reportClick("widgets");
                    break;
                }

                RtlUtils.getRectOnScreen(this.activity.ratingContainer, rect);
                if (rect.contains(this.downX, this.downY)) {
                    this.activity.reportClick("widgets");
                    break;
                }
                RtlUtils.getRectOnScreen(this.activity.bodyText, rect);
                if (rect.contains(this.downX, this.downY)) {
                    this.activity.reportClick("widgets");
                    break;
                } else {
                    // Only a tap that misses every widget but lies inside adView is reported as
                    // "outside"; a tap outside adView as well is not reported.
                    RtlUtils.getRectOnScreen(this.activity.adView, rect);
                    if (rect.contains(this.downX, this.downY)) {
                        this.activity.reportClick("outside");
                    }
                }

            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the button's own touch and click
        // handling still runs.
        return false;
    }
}
