/*
 * Common base for banner-style ads. Subclasses supply the view, package, app id, expiry and type.
 * The base keeps a source number, an extras bundle that AdTracker reads for show events, and a
 * synchronized set of trackers that subclasses notify on clicks and shows.
 */
package com.fenrolia.ads.nativead;

import android.os.Bundle;
import android.view.View;

import com.fenrolia.utility.MarketHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"WeakerAccess", "SameReturnValue"})
public abstract class AdBase {

    public abstract boolean isExpired();

    public final int getSource() {
        return source;
    }

    public final void setSource(int source) {
        this.source = source;
    }

    private int source;

    public abstract int getAdSource();

    public abstract View getView();

    public abstract String getPkgName();

    public abstract String getAppId();

    public abstract void bindView(View adView);

    public abstract AdType getAdType();

    private Bundle extras;
    protected Set<AdTracker> trackers;

    public AdBase() {
        extras = new Bundle();
        // The set is synchronized because trackers are added from one place and copied in view
        // callbacks and refresh tasks. The same tracker instance is stored only once.
        trackers = Collections.synchronizedSet(new HashSet<AdTracker>());
    }

    public final Bundle getExtras() {
        return extras;
    }

    public final void addTracker(AdTracker tracker) {
        trackers.add(tracker);
    }

    public void clearTrackers() {
        trackers.clear();
    }

    public final void reportIfApp() {
        // APP-type ads show the market's unavailable toast, and CONTENT ads do nothing.
        boolean inApp = getAdType() == AdType.APP;

        if (inApp) {
            MarketHelper.getInstance().showUnavailableToast();
        }
    }
}
