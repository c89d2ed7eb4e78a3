/* Stand-in for the Kika ad SDK's image downloader: it fetches and decodes the image, or gives null. */
package com.xinmei.adsdk.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

public class BitmapDownloader {
    public static Bitmap download(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
