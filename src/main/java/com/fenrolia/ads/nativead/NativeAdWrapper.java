/*
 * Adapts an AdItem to the NativeAdBase interface, mapping its fields to title, body, images,
 * rating and call-to-action text. registerViews fills a caller's binder views and starts image
 * requests whose handles are kept so clearListeners can cancel them. registerView installs a click
 * handler that starts GooglePlayForwardActivity with the ad's title, icon URL and click URL, drops
 * the ad from AdLoadCache and notifies listeners. renderView starts a NativeExposureChecker that
 * polls computeVisibilityFlags until the view is fully on screen, and the poller field ties that
 * checker's life to the view's attachment.
 */
package com.fenrolia.ads.nativead;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.b.a.a_2;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.fenrolia.DAApp;
import com.fenrolia.R;
import com.fenrolia.ads.AdLoadCache;
import com.fenrolia.ads.AdProducer.AdItem;
import com.fenrolia.analytics.EventReporter;
import com.fenrolia.model.RecordInfo;
import com.fenrolia.ui.install.GooglePlayForwardActivity;

import java.util.ArrayList;
import java.util.List;

public final class NativeAdWrapper extends NativeAdBase {
    /**
     * Image requests started by registerViews; clearListeners cancels each one and empties the
     * list.
     */
    private List<ImageContainer> trackers = new ArrayList<>();
    AdItem adItem;

    /**
     * The checker currently allowed to reschedule itself; a checker that no longer matches this
     * field stops after its next run. While non-null, it also keeps renderView from starting a
     * second one.
     */
    NativeExposureChecker poller;

    public NativeAdWrapper(AdItem adItem) {
        this.adItem = adItem;
    }


    @Override
    public final AdImage getAdChoicesView() {
        return new AdImage(adItem.getIconUrl(), 200, 200);
    }

    @Override
    public final AdImage getMediaView() {
        return new AdImage(adItem.getBanner(), adItem.getBw(), adItem.getBh());
    }

    @Override
    public final String getTitle() {
        return adItem.getTitle();
    }

    @Override
    public final String getBody() {
        return adItem.getAsd();
    }

    @Override
    public final String getCallToAction() {
        String cbtn = adItem.getCbtn();
        // A null or empty cbtn falls back to the install string resource.
        return TextUtils.isEmpty(cbtn) ? DAApp.getInstance().getString(R.string.install) : cbtn;
    }

    @Override
    public final String getAdvertiser() {
        return adItem.getAid();
    }

    @Override
    public final AdImage getIconView() {
        return null;
    }

    @Override
    public final StarRating getStarRating() {
        // Null when the rating is missing or empty; otherwise the text is parsed, so a non-numeric
        // rating throws NumberFormatException.
        return TextUtils.isEmpty(adItem.getRating()) ? null : new StarRating(Double.parseDouble(adItem.getRating()));
    }

    @Override
    public final void registerView(final View view) {
        // Replaces any click listener already set on the view.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                // Steps run in order: report, build the record from this ad, open
                // GooglePlayForwardActivity, drop the ad from AdLoadCache, then notify each
                // listener.
                reportIfApp();
                RecordInfo recordInfo = EventReporter.buildAdRecord2(NativeAdWrapper.this);
                GooglePlayForwardActivity.start(v.getContext(), getTitle(), getAdChoicesView().getUrl(), adItem.getCurl(), recordInfo);
                AdLoadCache.getInstance().remove(NativeAdWrapper.this);
                for (AdListener2 listener : listeners) {
                    listener.onAdClicked(NativeAdWrapper.this);
                }
            }
        });
    }

    @Override
    public final String getSocialContext() {
        return adItem.getPn();
    }

    @Override
    public final boolean hasVideo() {
        return adItem.isExpired();
    }

    @Override
    public final void clearListeners() {
        super.clearListeners();
        // Cancelling the pending image requests keeps them from writing into the views after the
        // ad is released.
        for (ImageContainer request : trackers) {
            request.cancelRequest();
        }
        trackers.clear();
        // Nulling poller makes a running checker stop rescheduling, since it only reposts while it
        // is still ad.poller.
        poller = null;
    }

    @Override
    public final int getPlacementType() {
        return 2;
    }

    @Override
    public final String getPrivacyUrl() {
        return adItem.getCurl();
    }

    @Override
    public final long getLoadedTime() {
        return adItem.getOrt();
    }

    @Override
    public final View renderView(Context context, final View view) {
        // Only a call made while no checker exists starts polling; later calls just return the
        // view.
        if (poller == null) {
            poller = new NativeExposureChecker(this, view);
            // The first check runs one second after rendering; the checker spaces later checks
            // itself.
            view.postDelayed(poller, 1000);
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public final void onViewAttachedToWindow(View v) {

                }

                @Override
                public final void onViewDetachedFromWindow(View v) {
                    // On detach the pending check is cancelled and poller cleared, so rendering
                    // again starts a fresh checker with attempts back at zero. The listener
                    // removes itself so it fires only once.
                    view.removeCallbacks(poller);
                    poller = null;
                    view.removeOnAttachStateChangeListener(this);
                }
            });
        }
        return view;
    }

    @Override
    public final void registerViews(View container, NativeViewBinder binder) {
        // Each binder slot is filled only when it is set and of the expected widget type; other
        // slots are skipped silently.
        if (null != binder.titleView && binder.titleView instanceof TextView) {
            ((TextView) binder.titleView).setText(getTitle());
        }

        if (null != binder.iconView && binder.iconView instanceof ImageView) {
            // Each image view is tagged with the URL it loads, and the returned ImageContainer
            // goes into trackers for later cancellation.
            binder.iconView.setTag(getAdChoicesView().getUrl());
            trackers.add(a_2.d().get(getAdChoicesView().getUrl(), ImageLoader.getImageListener((ImageView) binder.iconView, 0, 0), getAdChoicesView().getWidth(), getAdChoicesView().getHeight()));
        }

        if (null != binder.imageView && binder.imageView instanceof ImageView) {
            binder.imageView.setTag(getMediaView().getUrl());
            trackers.add(a_2.d().get(getMediaView().getUrl(), ImageLoader.getImageListener((ImageView) binder.imageView, 0, 0), getMediaView().getWidth(), getMediaView().getHeight()));
        }

        if (null != binder.callToActionView && binder.callToActionView instanceof TextView) {
            ((TextView) binder.callToActionView).setText(getCallToAction());
        }
    }

    /**
     * Returns a bit mask of reasons the view is not viewable, where 0 means fully visible: 1
     * screen off, 2 window hidden, 4 view hidden, 8 a view on the path to the root hidden, 16
     * narrower or shorter than 20 px, 32 less than half on screen in width or height. Reasons add
     * up; for example, screen off plus a 10 px wide view gives 17.
     */
    public static int computeVisibilityFlags(View view) {
        int flags = 0;

        //check screen
        if (!((PowerManager) view.getContext().getSystemService(Context.POWER_SERVICE)).isScreenOn()) {
            flags += 1;
        }

        //check window visibility
        if (view.getWindowVisibility() != View.VISIBLE) {
            flags += 2;
        }

        //check self
        if (view.getVisibility() != View.VISIBLE) {
            flags += 4;
        }

        //check up tree
        View p = view;
        // Walks from the view toward the root, checking each view that has a View parent; the
        // topmost view, whose parent is not a View, is not itself checked. The first hidden view
        // adds 8 once and ends the walk.
        while (true) {
            if (p.getParent() != null && p.getParent() instanceof View) {
                if (p.getVisibility() != View.VISIBLE) {
                    flags += 8;
                    break;
                }
                if (p.getParent() != null && p.getParent() instanceof View) {
                    p = (View) p.getParent();
                } else {
                    break;
                }
            } else {
                break;
            }
        }

        //check size > 20X20
        if (view.getWidth() < 20 || view.getHeight() < 20) {
            flags += 16;
        }

        //check position
        int[] offset = new int[2];
        // getLocationOnScreen gives the top-left corner in screen pixels; on API 17 and later, the
        // real display size bounds the screen rectangle.
        view.getLocationOnScreen(offset);
        Point point = new Point();
        WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            point.set(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
        }
        final int sWidth = point.x;
        final int sHeight = point.y;

        final Rect screenRect = new Rect(0, 0, sWidth, sHeight);
        final Rect viewRect = new Rect(offset[0], offset[1], view.getWidth() + offset[0], offset[1] + view.getHeight());
        // intersect clips viewRect to the screen only when they overlap; otherwise viewRect is
        // left as is and bit 32 is set, since nothing of the view is on screen.
        Pair<Boolean, Rect> rect = new Pair<>(viewRect.intersect(screenRect), viewRect);
        // The half-size test uses integer division: a 100x100 view whose top sits 40 px above the
        // bottom edge keeps a 100x40 visible part, and 40 < 50 adds 32.
        if (rect.first) {
            if (rect.second.width() < view.getWidth() / 2 || rect.second.height() < view.getHeight() / 2) {
                flags += 32;
            }
        } else {
            flags += 32;
        }
        return flags;
    }

    @Override
    public final AdKind getAdKind() {
        return AdKind.APP;
    }
}
