/*
 * Base for Future-style banner loads; it mirrors the native-ad base but has no listener, and
 * cancel and isCancelled can be overridden. Both get() variants call the subclass's loadResults,
 * with null for untimed and milliseconds for timed. attachMetadata stamps each returned banner
 * with timing and ids and reports it through EventReporter.saveAdItemTiming.
 */
package com.fenrolia.ads.loader;

import android.os.SystemClock;

import com.fenrolia.analytics.EventReporter;
import com.fenrolia.ads.nativead.AdBase;
import com.fenrolia.ads.nativead.FacebookBannerAd;

import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class BannerAdFuture<T extends AdBase> implements Future {
    private String adUnitId;
    /**
     * Set by the field initialiser, which runs before the constructor body, so loadedTime counts
     * from construction.
     */
    private long createdTime = SystemClock.elapsedRealtime();
    private int pageId;

    public BannerAdFuture(int pageId, String adUnitId) {
        this.pageId = pageId;
        this.adUnitId = adUnitId;
    }

    public final int getPageId() {
        return this.pageId;
    }

    public final String getAdUnitId() {
        return this.adUnitId;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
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
            // Null means no limit, so a TimeoutException cannot be expected and is rewrapped as an
            // AssertionError.
            return loadResults(null);
        } catch (TimeoutException e) {
            throw new AssertionError(e);
        }
    }

    public final List<T> awaitResultTimed(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
        // Converted to milliseconds and boxed; for example get(3, SECONDS) passes 3000.
        return loadResults(Long.valueOf(TimeUnit.MILLISECONDS.convert(timeout, unit)));
    }

    protected abstract List<T> loadResults(Long l) throws InterruptedException, TimeoutException;

    protected final void attachMetadata(AdBase nativeAd) {
        nativeAd.getExtras().putLong("loadedTime", SystemClock.elapsedRealtime() - this.createdTime);
        nativeAd.getExtras().putLong("createTime", System.currentTimeMillis());
        nativeAd.getExtras().putInt("pageId", this.pageId);
        // Facebook banners store the id under fbPlacementId and every other banner under
        // adMobUnitId.
        nativeAd.getExtras().putString(nativeAd instanceof FacebookBannerAd ? "fbPlacementId" : "adMobUnitId", this.adUnitId);
        EventReporter.saveAdItemTiming(nativeAd);
    }
}
