/*
 * Base for native ads. Subclasses supply the content pieces (title, body, images, rating, call to
 * action), register or render their views and report their kind. The base keeps an extras bundle,
 * a source number and a synchronized set of AdListener2 callbacks. reportIfApp shows the market's
 * unavailable toast only for app-kind ads.
 */
package com.fenrolia.ads.nativead;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.fenrolia.utility.MarketHelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class NativeAdBase {

    public abstract AdImage getMediaView();

    public abstract String getTitle();

    public abstract String getBody();

    public abstract AdImage getAdChoicesView();

    public abstract String getCallToAction();

    public abstract String getAdvertiser();

    public abstract StarRating getStarRating();

    public abstract AdImage getIconView();

    public abstract String getSocialContext();

    public abstract int getPlacementType();

    public abstract boolean hasVideo();

    public abstract String getPrivacyUrl();

    public abstract long getLoadedTime();

    /**
     * @param nativeViewBinder ad view binder
     */
    public abstract void registerViews(View rootView, NativeViewBinder nativeViewBinder);

    /**
     * @param rootView view to holder
     */
    public abstract void registerView(View rootView);

    private Bundle extras = new Bundle();

    /**
     * The set is synchronized so listeners can be added and cleared from different threads. The
     * same listener is held only once.
     */
    protected Set<AdListener2> listeners = Collections.synchronizedSet(new HashSet<AdListener2>());

    public final Bundle getExtras() {
        return extras;
    }

    public final void addListener(AdListener2 listener) {
        listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public abstract View renderView(Context context, View rootView);

    public abstract AdKind getAdKind();

    private int source;

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public boolean isAppAd() {
        return getAdKind() == AdKind.APP;
    }

    @Override
    public String toString() {
        // Returns the simple class name, an at sign and the hex form of hashCode.
        return getClass().getSimpleName() + '@' + Integer.toHexString(hashCode());
    }

    public final void reportIfApp() {
        if (isAppAd()) {
            MarketHelper.getInstance().showUnavailableToast();
        }
    }
}
