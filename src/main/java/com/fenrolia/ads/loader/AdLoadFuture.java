/*
 * Base for Future-style ad loads that records its creation time, page id and ad unit id. Both
 * get() variants go to the subclass's loadResults: the untimed one passes null, the timed one
 * passes the limit in milliseconds. Cancellation never succeeds, and isDone stays false unless a
 * subclass overrides it. Subclasses call attachMetadata on each ad they return, which stamps
 * timing and ids into the ad's extras and hands the ad to EventReporter.
 */
package com.fenrolia.ads.loader;

import android.os.SystemClock;

import com.fenrolia.analytics.EventReporter;
import com.fenrolia.ads.nativead.FacebookNativeAd;
import com.fenrolia.ads.nativead.NativeAdBase;

import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class AdLoadFuture<T extends NativeAdBase> implements Future {
    private long createdTime;
    private int pageId;
    private String adUnitId;

    /**
     * Kept for subclasses; AdPoolFuture reads it while deciding which queue items to keep, and it
     * may be null.
     */
    protected android.support.v4.media.a_2<T> listener;

    public AdLoadFuture(int pageId, android.support.v4.media.a_2<T> listener, String adUnitId) {
        this.pageId = pageId;
        this.listener = listener;
        this.adUnitId = adUnitId;
        // elapsedRealtime is monotonic, so getLoadTime and the loadedTime extra are not shifted by
        // wall-clock changes; both measure from this instant.
        this.createdTime = SystemClock.elapsedRealtime();
    }

    public final String getAdUnitId() {
        return this.adUnitId;
    }

    public final int getPageId() {
        return this.pageId;
    }

    public final long getLoadTime() {
        return SystemClock.elapsedRealtime() - this.createdTime;
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return false;
    }

    @Override
    public Object get() throws InterruptedException {
        return awaitResult();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
        return awaitResultTimed(timeout, unit);
    }

    public final List<T> awaitResult() throws InterruptedException {
        try {
            // Null tells loadResults there is no time limit, so a TimeoutException here is
            // rewrapped as an AssertionError rather than declared.
            return loadResults(null);
        } catch (TimeoutException e) {
            throw new AssertionError(e);
        }
    }

    public final List<T> awaitResultTimed(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
        // The limit is normalised to milliseconds and boxed so that null can mean untimed; for
        // example get(2, SECONDS) passes 2000.
        return loadResults(Long.valueOf(TimeUnit.MILLISECONDS.convert(timeout, unit)));
    }

    protected abstract List<T> loadResults(Long l) throws InterruptedException, TimeoutException;

    protected final void attachMetadata(NativeAdBase nativeAd) {
        // loadedTime is the monotonic delay since construction, while createTime below is the
        // wall-clock time of this call, not of construction.
        nativeAd.getExtras().putLong("loadedTime", SystemClock.elapsedRealtime() - this.createdTime);
        nativeAd.getExtras().putLong("createTime", System.currentTimeMillis());
        nativeAd.getExtras().putInt("pageId", this.pageId);
        // The key depends on the ad's network: Facebook native ads store the id under
        // fbPlacementId and all others under adMobUnitId.
        nativeAd.getExtras().putString(nativeAd instanceof FacebookNativeAd ? "fbPlacementId" : "adMobUnitId", this.adUnitId);
        EventReporter.saveAdTiming(nativeAd);
    }
}
