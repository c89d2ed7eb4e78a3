/*
 * Serves native ads from the shared AdQueue instead of issuing a network request. loadResults
 * polls the queue within the remaining time budget and wraps each item in a NativeAdWrapper. It
 * then drops video items, checks the rest against the listener, and keeps up to expectedCount of
 * them. The collected ads are stamped with metadata, and an empty collection raises "no fill".
 * isDone only reports whether a zero-wait poll of the queue returns an item.
 */
package com.fenrolia.ads.loader;

import android.content.Context;

import com.fenrolia.ads.AdException;
import com.fenrolia.ads.AdProducer;
import com.fenrolia.ads.AdQueue;
import com.fenrolia.ads.nativead.NativeAdWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class AdPoolFuture extends AdLoadFuture<NativeAdWrapper> {

    private Context context;
    private int expectedCount;

    public AdPoolFuture(Context context, int pageId, android.support.v4.media.a_2<NativeAdWrapper> listener, int expectedCount) {
        // There is no unit id; queue items are not tied to one, so attachMetadata stores null for
        // it.
        super(pageId, listener, null);
        this.context = context;
        this.expectedCount = expectedCount;
    }

    @Override
    public boolean isDone() {
        boolean z = false;
        try {
            // Any exception from the queue makes isDone report false.
            if (AdQueue.getInstance(this.context).poll(0L, TimeUnit.MILLISECONDS) != null) {
                z = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return z;
    }

    @Override
    protected List<NativeAdWrapper> loadResults(Long timeout) {
        List<NativeAdWrapper> ads = new ArrayList<>(this.expectedCount);
        // The size is read once, and the loop runs queueSize + 1 times; for example 3 queued items
        // allow 4 polls.
        int queueSize = AdQueue.getInstance(this.context).size();
        // A null limit (untimed get) becomes 0, so each poll has no wait budget rather than
        // blocking without limit.
        long waitMs = timeout == null ? 0L : timeout.longValue();
        long startMs = System.currentTimeMillis();
        for (int i = 0; i <= queueSize; i++) {
            try {
                // Each poll waits only for the time left; for example with a 500 ms limit and 200
                // ms gone it waits 300 ms, and Math.max keeps the wait from going negative.
                AdProducer.AdItem job = AdQueue.getInstance(this.context).poll(Math.max(0L, waitMs - (System.currentTimeMillis() - startMs)), TimeUnit.MILLISECONDS);
                if (job != null) {
                    NativeAdWrapper nativeAd = new NativeAdWrapper(job);
                    // A video ad clears the queue and is never added to the results.
                    if (nativeAd.hasVideo()) {
                        AdQueue.getInstance(this.context).clear();
                    } else if (this.listener != null) {
                        // When the static check on the listener type returns true for this ad, the
                        // queue is cleared and the ad is dropped.
                        if (android.support.v4.media.a_2.a(nativeAd)) {
                            AdQueue.getInstance(this.context).clear();
                        } else if (this.listener.b()) {
                            AdQueue.getInstance(this.context).clear();
                            // The cap is checked after the clear, so once expectedCount ads are
                            // held the next accepted item clears the queue and ends the loop
                            // without being kept.
                            if (ads.size() >= this.expectedCount) {
                                break;
                            }
                            ads.add(nativeAd);
                        } else {
                            // Not wanted right now: put the item back into the queue
                            AdQueue.getInstance(this.context).clear();
                            AdQueue.getInstance(this.context).put(job);
                        }
                    } else {
                        AdQueue.getInstance(this.context).clear();
                        if (ads.size() >= this.expectedCount) {
                            break;
                        }
                        ads.add(nativeAd);
                    }
                }
            } catch (InterruptedException e) {
            }
        }
        if (ads.size() == 0) {
            // Thrown when nothing was collected, including when the queue held no items.
            throw new AdException("no fill");
        }
        for (NativeAdWrapper ad : ads) {
            // Only ads that are returned get their timing and ids stamped.
            attachMetadata(ad);
        }
        return ads;
    }
}
