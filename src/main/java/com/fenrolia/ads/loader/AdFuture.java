/*
 * Holds the outcome of a native ad load so a caller can block for it. A loader callback supplies
 * ads through addResults or a failure through setError. loadResults waits on a latch until one of
 * these arrives or the wait runs out. Each added ad gets metadata attached and is also put in the
 * shared AdLoadCache.
 */
package com.fenrolia.ads.loader;

import com.fenrolia.ads.AdException;
import com.fenrolia.ads.AdLoadCache;
import com.fenrolia.ads.nativead.NativeAdBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AdFuture<T extends NativeAdBase> extends AdLoadFuture<T> {

    private AdException error;
    private volatile boolean done;
    private List<T> results;
    /**
     * Starts at expectedResultCount, and each addResults or setError call counts it down by one.
     * With a count of 2, a blocking reader waits for two such calls.
     */
    private final CountDownLatch latch;

    public AdFuture(int pageId, android.support.v4.media.a_2<T> loader, String adUnitId) {
        this(pageId, loader, 1, adUnitId);
    }

    public AdFuture(int pageId, android.support.v4.media.a_2<T> loader, int expectedResultCount, String adUnitId) {
        super(pageId, loader, adUnitId);
        results = new ArrayList<>();
        done = false;
        latch = new CountDownLatch(expectedResultCount);
    }

    @Override
    public boolean isDone() {
        return done || error != null;
    }

    @Override
    protected final List<T> loadResults(Long wait) throws InterruptedException, TimeoutException {
        // check error
        if (error != null) {
            throw error;
        }

        if (!done) {
            if (wait == null) {
                latch.await();
            } else if (wait > 0) {
                latch.await(wait, TimeUnit.MILLISECONDS);
            }

            if (error != null) {
                throw error;
            }

            if (!done) {
                throw new TimeoutException();
            }
        }

        return results;
    }

    protected final synchronized void addResults(List<T> results) {
        for (T ad : results) {
            attachMetadata(ad);
            this.results.add(ad);
            AdLoadCache.getInstance().add(ad);
        }

        // An empty batch with no earlier results becomes a "no fill" error, so waiting readers are
        // still released.
        if (this.results.size() > 0) {
            done = true;
            latch.countDown();
        } else {
            setError(new AdException("no fill"));
        }
    }

    protected final synchronized void setError(AdException error) {
        this.error = error;
        latch.countDown();
    }
}
