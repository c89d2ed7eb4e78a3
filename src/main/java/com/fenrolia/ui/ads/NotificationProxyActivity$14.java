/*
 * Callback fired when the cover image receives a drawable; it builds the backdrop behind the ad
 * from that drawable. On API 18 or newer, a bitmap cover is passed through a_2.a, and the result
 * is layered under a blurred_color overlay. Otherwise a bundled placeholder is decoded and handed
 * to a_2.a with $2 as its callback. Any throw on that path falls back to a single solid-color
 * layer.
 */
package com.fenrolia.ui.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;

import com.fenrolia.R;
import com.fenrolia.widgets.ImageViewEx;

final class NotificationProxyActivity$14 implements ImageViewEx.SetImageCallback {
    private NotificationProxyActivity activity;

    NotificationProxyActivity$14(NotificationProxyActivity activity) {
        this.activity  = activity;
    }

    public final void onDrawableSet(Drawable drawable) {
        // A null or non-bitmap drawable has no pixels to reuse, so the backdrop keeps the card
        // background color.
        if (drawable == null || !(drawable instanceof BitmapDrawable)) {
            this.activity.backgroundImage.setBackgroundResource(R.color.card_background);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // SDK_INT > 17 means API 18 or newer; a null bitmap from the drawable also takes the
        // placeholder path.
        if (Build.VERSION.SDK_INT > 17 && bitmap != null) {
            Bitmap bitmap2 = android.support.v4.b.a.a_2.a(this.activity, bitmap);
            Drawable[] drawables = new Drawable[2];
            drawables[0] = new BitmapDrawable(bitmap2);
            drawables[1] = new ColorDrawable(this.activity.getResources().getColor(R.color.blurred_color));
            LayerDrawable layerDrawable = new LayerDrawable(drawables);
            this.activity.backgroundImage.setImageDrawable(layerDrawable);
        } else {
            try {
                Bitmap placeholderBitmap = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.blur_image_placeholder);
                android.support.v4.b.a.a_2.a(placeholderBitmap, activity.backgroundImage, new NotificationProxyActivity$2(activity));
            } catch (Throwable th) {
                LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{new ColorDrawable(Color.parseColor("#313131"))});
                activity.backgroundImage.setImageDrawable(layerDrawable);
            }
        }
    }
}
