/*
 * Runs when percentText's fade-out ends and removes it from layout with GONE. The same end starts
 * the progress text and track animators chained after it in $16.
 */
package com.fenrolia.ui.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class NotificationProxyActivity$7 extends AnimatorListenerAdapter {
    private NotificationProxyActivity activity;

    NotificationProxyActivity$7(NotificationProxyActivity activity) {
        this.activity  = activity;
    }

    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.activity.percentText.setVisibility(View.GONE);
    }
}
