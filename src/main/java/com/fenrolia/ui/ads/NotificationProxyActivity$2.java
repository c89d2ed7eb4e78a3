/*
 * Bitmap callback for the placeholder path in $14. It layers the returned bitmap under a
 * blurred_color overlay as the backdrop.
 */
package com.fenrolia.ui.ads;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.fenrolia.R;
import com.fenrolia.utility.BitmapCallback;

final class NotificationProxyActivity$2 implements BitmapCallback {
    private NotificationProxyActivity activity;

    NotificationProxyActivity$2(NotificationProxyActivity activity) {
        this.activity  = activity;
    }

    public final void onBitmapLoaded(Bitmap bitmap) {

        // Unlike $15, a null bitmap changes nothing here, so the image view is left as it was.
        if(bitmap != null) {
            Drawable[] dr = new Drawable[2];
            dr[0] = new BitmapDrawable(bitmap);
            dr[1] = new ColorDrawable(activity.getResources().getColor(R.color.blurred_color));
            LayerDrawable layerDrawable = new LayerDrawable(dr);
            activity.backgroundImage.setImageDrawable(layerDrawable);
        }
    }
}
