/*
 * Holds one downloaded loading image: preload fetches it ahead of use, and getBitmap downloads it
 * on demand if it is still null, retrying on each later call while it stays null.
 */
package com.zalrara.pluto.image;

import android.graphics.Bitmap;

import com.xinmei.adsdk.core.BitmapDownloader;

public final class LoadingImage {

    public static long lastShownMillis = 0;
    public static long lastLoadedMillis = 0;

    private static Bitmap bitmap = null;


    public static void preload() {
        bitmap = BitmapDownloader.download("https://images.example/ad/loading.jpg");
    }

    public static Bitmap getBitmap() {
        if (bitmap == null) {
            bitmap = BitmapDownloader.download("https://images.example/ad/loading.jpg");
        }

        return bitmap;
    }
}
