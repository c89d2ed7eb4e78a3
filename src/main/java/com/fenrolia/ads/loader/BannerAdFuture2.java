/*
 * Applies the same blocking-result pattern to banner ads. addResults or setError counts down a
 * one-shot latch, and loadResults waits on it, then rethrows the stored error or throws a
 * TimeoutException. Each added ad also goes into AdLoadCache2.
 */
package com.fenrolia.ads.loader;

import com.fenrolia.ads.AdException;
import com.fenrolia.ads.AdLoadCache2;
import com.fenrolia.ads.nativead.AdBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BannerAdFuture2<T extends AdBase> extends BannerAdFuture<T> {

    private AdException error;
    private volatile boolean done;
    private List<T> results = new ArrayList<>();
    /**
     * Has a count of one, so the first addResults or setError call releases every waiting reader.
     */
    private final CountDownLatch latch = new CountDownLatch(1);

    public BannerAdFuture2(int pageId, String adUnitId) {
        super(pageId, adUnitId);
        done = false;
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
            this.results.add(ad);
            new StringBuilder("Banner Ad Size : ").append(AdLoadCache2.getInstance().listValidAds().size());
            attachMetadata(ad);
            AdLoadCache2.getInstance().add(ad);
        }

        // Checks the accumulated list rather than this batch, so an empty batch after earlier ads
        // still counts as done.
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
