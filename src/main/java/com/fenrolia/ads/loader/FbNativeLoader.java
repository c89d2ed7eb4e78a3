/*
 * Starts Facebook native ad loads. loadNativeAds rejects a missing placement id and reads the page
 * id and count. It then posts expectedCount tasks to the front of the main looper queue; each task
 * creates a NativeAd with the application context, makes the shared FbNativeFuture its listener
 * and starts a load that caches the icon and image. The future is returned without waiting. The
 * data, headers and cacheable fields are set only by the other two constructors and are not used
 * by loadNativeAds.
 */
package com.fenrolia.ads.loader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.fenrolia.ads.AdException;
import com.fenrolia.ads.nativead.FacebookNativeAd;
import com.fenrolia.utility.ErrorHolder;
import com.facebook.ads.NativeAd;

import java.util.EnumSet;
import java.util.Map;

public final class FbNativeLoader {

    public Map<String, String> headers;

    public byte[] data;

    public boolean cacheable;

    public FbNativeLoader() {}

    public static AdFuture<FacebookNativeAd> loadNativeAds(final Context context, Bundle extras, android.support.v4.media.a_2<FacebookNativeAd> listener) {
        final String placementId = extras.getString("key_facebook_placement_id");
        if (TextUtils.isEmpty(placementId)) {
            throw new AdException("no fb placement id");
        }

        int pageId = extras.getInt("key_page_id", 0);
        // The count defaults to 1, so a single request is made when the key is absent.
        int expectedCount = extras.getInt("key_expected_count", 1);

        Handler handler = new Handler(context.getMainLooper());
        final ErrorHolder<AdException> errorHolder = new ErrorHolder<>();
        final FbNativeFuture nativeFuture = new FbNativeFuture(pageId, listener, expectedCount, placementId);
        for (int i = 0; i < expectedCount; ++i) {
            // Each task jumps ahead of pending messages, so the tasks run in reverse posting
            // order.
            handler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Built with the application context rather than the context passed in.
                        NativeAd nativeAd = new NativeAd(context.getApplicationContext(), placementId);
                        nativeAd.setAdListener(nativeFuture);
                        // The ICON and IMAGE cache flags ask the SDK to cache those assets as part
                        // of the load.
                        nativeAd.loadAd(EnumSet.of(NativeAd.MediaCacheFlag.ICON, NativeAd.MediaCacheFlag.IMAGE));
                    } catch (Exception e) {
                        // The failure is only recorded here; unlike the banner loader, the future
                        // is not told through onError.
                        errorHolder.set(new AdException(e));
                    }
                }
            });
        }
        if (errorHolder.get() != null) {
            throw errorHolder.get();
        }
        return nativeFuture;
    }

    public FbNativeLoader(byte[] data, Map<String, String> headers, boolean cacheable) {
        this.data = data;
        this.headers = headers;
        this.cacheable = cacheable;
    }

    public FbNativeLoader(byte[] data, Map<String, String> headers) {
        // cacheable defaults to false.
        this(data, headers, false);
    }
}
