package com.fenrolia.ads;

import com.fenrolia.ads.nativead.AdBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Process-wide record of loaded banner ads not shown yet, the banner twin of AdLoadCache. All access
 * is synchronized on the single instance.
 */
public final class AdLoadCache2 {
    private static AdLoadCache2 instance;
    private final List<AdBase> ads = new LinkedList<>();

    public static synchronized AdLoadCache2 getInstance() {
        if (instance == null) {
            instance = new AdLoadCache2();
        }
        return instance;
    }

    private AdLoadCache2() {
    }

    public final synchronized void add(AdBase ad) {
        if (!ads.contains(ad)) {
            ads.add(ad);
        }
    }

    public final synchronized void removeAd(AdBase ad) {
        ads.remove(ad);
    }

    /** Drops the expired banners and returns a copy of the others. */
    public final synchronized List<AdBase> listValidAds() {
        for (Iterator<AdBase> iterator = ads.iterator(); iterator.hasNext(); ) {
            if (iterator.next().isExpired()) {
                iterator.remove();
            }
        }
        return new ArrayList<>(ads);
    }
}
