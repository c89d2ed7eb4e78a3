/*
 * Runs when the splash fade-out ends. It hides the splash with INVISIBLE, which keeps its layout
 * space, and shows percentText for the count animator in $16 to fill.
 */
package com.fenrolia.ui.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class NotificationProxyActivity$5 extends AnimatorListenerAdapter {
    private NotificationProxyActivity activity;

    NotificationProxyActivity$5(NotificationProxyActivity activity) {
        this.activity  = activity;
    }

    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.activity.splashView.setVisibility(View.INVISIBLE);
        this.activity.percentText.setVisibility(View.VISIBLE);
    }
}
