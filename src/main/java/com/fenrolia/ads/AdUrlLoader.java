package com.fenrolia.ads;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Resolves an ad click URL to its market link by following the redirects one at a time on a worker
 * thread, within the timeout.
 */
public final class AdUrlLoader {
    private final Handler handler;
    private long timeout = 15000L;

    public AdUrlLoader(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    /** A Play Store link: the market scheme or the store's details page on the web. */
    public static boolean isMarketUrl(String url) {
        return url != null && (url.startsWith("market://") || url.contains("play.google.com/store/apps/details"));
    }

    public final void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /**
     * The callback gets true and the market link once one is reached; false and the last link when a
     * page does not redirect, the time runs out or the connection fails.
     */
    public final void loadAd(final String clickUrl, String packageName, String appId, final AdUrlCallback callback) {
        new Thread("ad_url_loader") {
            @Override
            public void run() {
                long end = SystemClock.elapsedRealtime() + timeout;
                String url = clickUrl;
                try {
                    while (url != null && !isMarketUrl(url) && SystemClock.elapsedRealtime() < end) {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.setInstanceFollowRedirects(false);
                        connection.setConnectTimeout((int) timeout);
                        connection.setReadTimeout((int) timeout);
                        String location = connection.getHeaderField("Location");
                        connection.disconnect();
                        if (location == null) {
                            break;
                        }
                        url = isMarketUrl(location) ? location : new URL(new URL(url), location).toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean success = isMarketUrl(url);
                final Uri uri = Uri.parse(url == null ? "" : url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(success, uri);
                    }
                });
            }
        }.start();
    }
}
