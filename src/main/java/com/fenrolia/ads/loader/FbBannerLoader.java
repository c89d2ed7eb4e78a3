/*
 * loadBanners checks the placement id and reads the page id and count from the extras. It then
 * posts expectedCount tasks to the main looper; each task creates a fresh 320x50 AdView with the
 * shared FbBannerFuture as its listener and starts a load. A task whose view setup throws records
 * the exception and also reports an internal error to the future. The future is returned before
 * the tasks run.
 */
package com.fenrolia.ads.loader;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationBuilderWithBuilderAccessor;
import android.text.TextUtils;

import com.fenrolia.ads.AdException;
import com.fenrolia.ads.nativead.FacebookBannerAd;
import com.fenrolia.utility.ErrorHolder;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

/**
 * Serves two unrelated roles: a static Facebook banner loader, and a Notification builder set up
 * by the five-argument constructor, handed out by getBuilder() and built by build().
 */
public final class FbBannerLoader implements NotificationBuilderWithBuilderAccessor {
    /**
     * Null unless the five-argument constructor was used, and getBuilder and build depend on it
     * being set.
     */
    private Notification.Builder builder;

    public FbBannerLoader() {}

    public static BannerAdFuture<FacebookBannerAd> loadBanners(final Context context, Bundle extras) {
        final String placementId = extras.getString("key_facebook_placement_id");
        if (TextUtils.isEmpty(placementId)) {
            throw new AdException("no fb placement id");
        }

        int pageId = extras.getInt("key_page_id", 0);
        // The count defaults to 1, giving one banner request.
        int expectedCount = extras.getInt("key_expected_count", 1);

        Handler handler = new Handler(context.getMainLooper());
        final ErrorHolder<AdException> errorHolder = new ErrorHolder<>();
        final FbBannerFuture future = new FbBannerFuture(pageId, placementId);

        for (int i = 0; i < expectedCount; ++i) {
            // post appends to the queue, so these tasks run in posting order, unlike the native
            // loaders' postAtFrontOfQueue.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AdView adView = null;
                    try {
                        // A new view per task, so every successful request yields its own
                        // FacebookBannerAd.
                        adView = new AdView(context, placementId, AdSize.BANNER_320_50);
                        adView.setAdListener(future);
                        adView.loadAd();
                    } catch (Exception e) {
                        errorHolder.set(new AdException(e));
                        // adView is still null if its constructor threw; the future receives
                        // INTERNAL_ERROR in either case.
                        future.onError(adView, AdError.INTERNAL_ERROR);
                    }
                }
            });
        }
        // Only failures recorded by tasks that have already run reach this check.
        if (errorHolder.get() != null) {
            throw errorHolder.get();
        }
        return future;
    }

    public FbBannerLoader(Context context, Notification notification, CharSequence contentTitle, CharSequence contentText, PendingIntent contentIntent) {
        // Copies an existing Notification into a builder. Bits 2, 8, 16 and 128 of flags drive
        // ongoing, only-alert-once, auto-cancel and the full-screen high-priority argument; for
        // example flags 18 (16 + 2) sets ongoing and auto-cancel only. Content info, the
        // full-screen intent and the large icon are cleared, and the number and progress are reset
        // to zero.
        this.builder = new Notification.Builder(context).setWhen(notification.when).setSmallIcon(notification.icon, notification.iconLevel).setContent(notification.contentView).setTicker(notification.tickerText, null).setSound(notification.sound, notification.audioStreamType).setVibrate(notification.vibrate).setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS).setOngoing((notification.flags & 2) != 0).setOnlyAlertOnce((notification.flags & 8) != 0).setAutoCancel((notification.flags & 16) != 0).setDefaults(notification.defaults).setContentTitle(contentTitle).setContentText(contentText).setContentInfo(null).setContentIntent(contentIntent).setDeleteIntent(notification.deleteIntent).setFullScreenIntent(null, (notification.flags & 128) != 0).setLargeIcon((Bitmap) null).setNumber(0).setProgress(0, 0, false);
    }

    @Override
    public final Notification.Builder getBuilder() {
        return this.builder;
    }

    public final Notification build() {
        // Builds through Notification.Builder.getNotification from the builder set up in the
        // five-argument constructor.
        return this.builder.getNotification();
    }
}
