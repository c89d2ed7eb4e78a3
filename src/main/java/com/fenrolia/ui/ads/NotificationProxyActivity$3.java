/*
 * Animator listener whose start and end hooks are empty; it is attached to the fade-in animators
 * and does nothing when they fire.
 */
package com.fenrolia.ui.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class NotificationProxyActivity$3 extends AnimatorListenerAdapter {
    NotificationProxyActivity$3() {}

    public final void onAnimationStart(Animator animator) {
    }

    public final void onAnimationEnd(Animator animator) {
    }
}
