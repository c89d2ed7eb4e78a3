package com.fenrolia.utility;

import android.graphics.Bitmap;

/**
 * Receives the result of a_2's background blur on the main thread; null when blurring failed.
 */
public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
