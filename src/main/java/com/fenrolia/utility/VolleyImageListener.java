/*
 * Volley image callback bound to one ImageView whose tag holds the URL it currently expects; a
 * delivered bitmap is applied only when its request URL matches that tag, so a reused view skips
 * images from older requests.
 */
package com.fenrolia.utility;

import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Sets the loaded bitmap only if the view is still tagged with the requested URL.
 */
final class VolleyImageListener implements ImageLoader.ImageListener {

    private ImageView imageView;

    VolleyImageListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public final void onResponse(ImageLoader.ImageContainer response, boolean immediate) {
        String containedUrl = response.getRequestUrl();
        // The tag must be null or a CharSequence, otherwise this cast throws.
        CharSequence tag = (CharSequence) imageView.getTag();
        // TextUtils.equals compares contents and treats two nulls as equal; any mismatch drops the
        // response.
        if (TextUtils.equals(containedUrl, tag)) {
            // Volley first answers with a null bitmap when the image is not cached; the view keeps
            // its current image until the later call.
            if (response.getBitmap() != null) {
                imageView.setImageBitmap(response.getBitmap());
            }
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
    }
}
