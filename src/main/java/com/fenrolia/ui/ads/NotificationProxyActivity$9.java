/*
 * Start listener of the progressText width animator. It shows progressText as it begins growing
 * and recolors percentText with a fixed ARGB color.
 */
package com.fenrolia.ui.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.view.View;

final class NotificationProxyActivity$9 extends AnimatorListenerAdapter {
    private NotificationProxyActivity activity;

    NotificationProxyActivity$9(NotificationProxyActivity activity) {
        this.activity  = activity;
    }

    public final void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // progressText was set GONE in $16, so it stays hidden until its width animation begins
        // from zero.
        this.activity.progressText.setVisibility(View.VISIBLE);
        this.activity.percentText.setTextColor(Color.parseColor("#80ffffff"));
    }
}
