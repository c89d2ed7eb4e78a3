/*
 * Serves two roles: a Volley-style result holder created through success or error, and a static
 * load that starts a Kika ad request. load reads the unit id, page id and package name from the
 * bundle and creates a KikaAdLoader as the returned future. It then posts the SDK request to the
 * main looper, so the future is returned before the request runs.
 */
package com.fenrolia.ads.loader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.fenrolia.DAApp;
import com.fenrolia.R;
import com.fenrolia.ads.AdException;
import com.fenrolia.ads.nativead.KikaNativeAd;
import com.fenrolia.utility.ErrorHolder;

public final class Response<T> {

    public T data;

    public com.android.volley.Cache.Entry cacheEntry;

    public VolleyError error;
    public boolean done;

    /**
     * Throws AdException when the bundle has no non-empty "key_kika_id". A missing "packageName"
     * falls back to the app's configured package string.
     */
    public static AdLoadFuture<KikaNativeAd> load(final Context context, final Bundle bundle, final android.support.v4.media.a_2<KikaNativeAd> loader) {
        final String kikaId = bundle.getString("key_kika_id");
        if (TextUtils.isEmpty(kikaId)) {
            throw new AdException("no kika unit id");
        }
        final int pageId = bundle.getInt("key_page_id", 0);
        bundle.getInt("key_expected_count", 1);
        final String packageName = bundle.getString("packageName", DAApp.getInstance().getString(R.string.your_app_pkg_name));

        final KikaAdLoader loader1 = new KikaAdLoader(pageId, loader, kikaId);
        final Handler handler = new Handler(context.getMainLooper());
        final ErrorHolder errorHolder = new ErrorHolder();
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    com.xinmei.adsdk.nativeads.b request = com.xinmei.adsdk.nativeads.a_2.a(kikaId);

                    request.e("w100").b("1200x628");

                    // Passes the package name on to the request only for page id 8.
                    if (pageId == 8) {
                        request.c(packageName);
                    }
                    com.zalrara.pluto.ad.b.a(request, loader1);
                } catch (Exception ex) {
                    errorHolder.set(new AdException(ex));
                }
            }
        });

        if (errorHolder.get() != null) {
            throw ((AdException) errorHolder.get());
        }
        return loader1;
    }

    /**
     * success sets data and cacheEntry and leaves error null. error sets only the VolleyError,
     * with data and cacheEntry null.
     */
    public static <T> Response<T> success(T result, com.android.volley.Cache.Entry cacheEntry) {
        return new Response<>(result, cacheEntry);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(error);
    }

    private Response(T result, com.android.volley.Cache.Entry cacheEntry) {
        this.done = false;
        this.data = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private Response(VolleyError error) {
        this.done = false;
        this.data = null;
        this.cacheEntry = null;
        this.error = error;
    }
}
