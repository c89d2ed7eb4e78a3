/*
 * Update listener of the count animator in $16. It writes each integer frame value into
 * percentText followed by a percent sign and a space; e.g. 42 gives "42% ".
 */
package com.fenrolia.ui.ads;

import android.animation.ValueAnimator;

final class NotificationProxyActivity$6 implements ValueAnimator.AnimatorUpdateListener {
    private NotificationProxyActivity activity;

    NotificationProxyActivity$6(NotificationProxyActivity activity) {
        this.activity  = activity;
    }

    public final void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        this.activity.percentText.setText(String.valueOf(value) + "% ");
    }
}
