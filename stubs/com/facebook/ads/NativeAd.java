/*
 * Stand-in for Facebook Audience Network's NativeAd (4.x API). There is no ad server: a load
 * answers "no fill", unless a test has handed it an ad through fill(), which it then delivers.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.EnumSet;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NativeAd implements Ad {
    private static final Queue<String[]> FILLS = new ConcurrentLinkedQueue<>();
    private AdListener adListener;
    private ImpressionListener impressionListener;
    private String title;
    private String body;
    private Image cover;

    public enum MediaCacheFlag {ICON, IMAGE}

    public NativeAd(Context context, String placementId) {
    }

    /** For tests: the next native load delivers an ad with this title, body and cover image URL. */
    public static void fill(String title, String body, String imageUrl) {
        FILLS.add(new String[]{title, body, imageUrl});
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void setImpressionListener(ImpressionListener listener) {
        this.impressionListener = listener;
    }

    public void loadAd(EnumSet<MediaCacheFlag> flags) {
        final String[] fill = FILLS.poll();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (fill == null) {
                    adListener.onError(NativeAd.this, AdError.NO_FILL);
                    return;
                }
                title = fill[0];
                body = fill[1];
                cover = fill[2] == null ? null : new Image(fill[2]);
                adListener.onAdLoaded(NativeAd.this);
            }
        });
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdBody() {
        return body;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getId() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return cover;
    }

    public Image getAdChoicesIcon() {
        return null;
    }

    public Rating getAdStarRating() {
        return null;
    }

    /** A click on the view is the ad's click; the registered ad counts as seen. */
    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
                }
            }
        });
        if (impressionListener != null) {
            impressionListener.onLoggingImpression(this);
        }
    }

    public void destroy() {
        adListener = null;
        impressionListener = null;
    }

    /** Fetches nothing: there is no ad server to fetch the image from. */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        /** The size is not known without fetching the image. */
        public int getWidth() {
            return 0;
        }

        public int getHeight() {
            return 0;
        }
    }

    public static class Rating {
        private final double value;
        private final double scale;

        Rating(double value, double scale) {
            this.value = value;
            this.scale = scale;
        }

        public double getValue() {
            return value;
        }

        public double getScale() {
            return scale;
        }
    }
}
