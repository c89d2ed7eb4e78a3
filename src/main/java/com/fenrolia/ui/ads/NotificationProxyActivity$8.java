/*
 * Update listener of the progressText width animator in $16. It sets the view's width to each
 * frame value, so the text grows from zero to its measured width.
 */
package com.fenrolia.ui.ads;

import android.animation.ValueAnimator;
import android.widget.LinearLayout;

final class NotificationProxyActivity$8 implements ValueAnimator.AnimatorUpdateListener {
    private NotificationProxyActivity activity;

    NotificationProxyActivity$8(NotificationProxyActivity activity) {
        this.activity  = activity;
    }

    public final void onAnimationUpdate(ValueAnimator animation) {
        int width = (Integer) animation.getAnimatedValue();
        // The cast requires progressText to sit in a LinearLayout; any other parent's params would
        // throw ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.activity.progressText.getLayoutParams();
        layoutParams.width = width;
        this.activity.progressText.setLayoutParams(layoutParams);
        this.activity.progressText.requestLayout();
    }
}
