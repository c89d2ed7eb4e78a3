/*
 * Bitmap callback handed to a_2.a in bindAd. It sets the background image to the returned bitmap
 * under a blurred_color overlay.
 */
package com.fenrolia.ui.ads;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.fenrolia.R;
import com.fenrolia.utility.BitmapCallback;

final class NotificationProxyActivity$15 implements BitmapCallback {
    private NotificationProxyActivity activity;

    NotificationProxyActivity$15(NotificationProxyActivity activity) {
        this.activity  = activity;

    }

    public final void onBitmapLoaded(Bitmap bitmap) {

        // Layer order matters: index 0 draws first, so the overlay color is painted over the
        // bitmap.
        if(bitmap != null) {
            Drawable[] dr = new Drawable[2];
            dr[0] = new BitmapDrawable(bitmap);
            dr[1] = new ColorDrawable(activity.getResources().getColor(R.color.blurred_color));
            LayerDrawable layerDrawable = new LayerDrawable(dr);
            activity.backgroundImage.setImageDrawable(layerDrawable);

        } else {
            // A null bitmap still replaces the image, with one solid-color layer, so both outcomes
            // leave an image set.
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{new ColorDrawable(Color.parseColor("#313131"))});
            activity.backgroundImage.setImageDrawable(layerDrawable);
        }
    }
}
