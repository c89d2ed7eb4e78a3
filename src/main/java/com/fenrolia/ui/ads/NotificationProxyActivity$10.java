/*
 * Update listener for the track-width animator built in $16. On each frame it sets both side track
 * views of the progress row to the current animated width.
 */
package com.fenrolia.ui.ads;

import android.animation.ValueAnimator;
import android.widget.LinearLayout;

final class NotificationProxyActivity$10 implements ValueAnimator.AnimatorUpdateListener {
    private NotificationProxyActivity activity;

    NotificationProxyActivity$10(NotificationProxyActivity activity) {
        this.activity  = activity;
    }

    public final void onAnimationUpdate(ValueAnimator animation) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.activity.progressTrackLeft.getLayoutParams();
        lp.width = (Integer) animation.getAnimatedValue();
        this.activity.progressTrackLeft.setLayoutParams(lp);

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) this.activity.progressTrackRight.getLayoutParams();
        lp2.width = (Integer) animation.getAnimatedValue();
        this.activity.progressTrackRight.setLayoutParams(lp2);

        // Requesting layout on the container makes the LinearLayout re-measure, so both tracks and
        // the progress text between them move together in the same frame.
        this.activity.progressContainer.requestLayout();
    }
}
