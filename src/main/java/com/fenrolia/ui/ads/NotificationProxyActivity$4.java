/*
 * Runnable posted 1.2 seconds after an ad is bound. It fades the header in and gives it a trailing
 * more icon sized to one line of text. It then makes the header a click target that leaves the ad
 * for the notification through $4$1.
 */
package com.fenrolia.ui.ads;

import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.fenrolia.R;

final class NotificationProxyActivity$4 implements Runnable {
    /**
     * Package-visible so $4$1 can reach the activity through this host.
     */
    final NotificationProxyActivity activity;

    NotificationProxyActivity$4(NotificationProxyActivity notificationProxyActivity) {
        this.activity = notificationProxyActivity;
    }

    public final void run() {

        this.activity.headerText.setAlpha(0f);
        this.activity.headerText.setVisibility(View.VISIBLE);

        ObjectAnimator animator = ObjectAnimator.ofFloat(this.activity.headerText, "alpha", 0f, 1f);
        animator.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
        animator.setDuration(500).addListener(new NotificationProxyActivity$3());
        animator.start();

        this.activity.headerText.setClickable(Boolean.valueOf(true));

        // setCompoundDrawables draws the icon at its bounds as set, so it is sized square to the
        // line height; e.g. a 48-pixel line gives 48x48 bounds.
        int textHeight = this.activity.headerText.getLineHeight();
        Drawable downDrawable = this.activity.getResources().getDrawable(R.drawable.more_icon);
        // A zero line height would give empty bounds, so in that case the icon is left off.
        if (downDrawable != null && textHeight != 0) {
            downDrawable.setBounds(0, 0, textHeight, textHeight);
            this.activity.headerText.setCompoundDrawables(null, null, downDrawable, null);
        }
        this.activity.headerText.setOnClickListener(new NotificationProxyActivity$4$1(this));
    }
}
