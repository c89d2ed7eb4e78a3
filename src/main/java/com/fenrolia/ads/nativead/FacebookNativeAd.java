/*
 * Adapts a Facebook NativeAd to NativeAdBase. The constructor makes this object the SDK's ad
 * listener and impression listener. After registerView hands a view to registerViewForInteraction,
 * clicks arrive in onAdClicked and impressions in onLoggingImpression; each removes the ad from
 * AdLoadCache and notifies the inherited listeners. Text and images are read straight from the
 * SDK, while getAdKind and getSocialContext depend on a store id pulled by reflection.
 */
package com.fenrolia.ads.nativead;

import android.content.Context;
import android.net.Uri;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrolia.DAApp;
import com.fenrolia.R;
import com.fenrolia.ads.AdLoadCache;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.ImpressionListener;
import com.facebook.ads.NativeAd;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * FacebookAd implementation for native ads.
 */
public final class FacebookNativeAd extends NativeAdBase implements AdListener, ImpressionListener {

    private NativeAd nativeAd;
    private long expireTime;
    /**
     * Static reflection Fields, looked up on first use by any instance and then shared by every
     * instance.
     */
    private static Field mediaField, adMetaField;

    public FacebookNativeAd(NativeAd nativeAd) {
        super();
        this.nativeAd = nativeAd;
        this.nativeAd.setAdListener(this);
        this.nativeAd.setImpressionListener(this);
        // hasVideo returns true once this 12-hour deadline has passed.
        this.expireTime = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(12);
    }

    @Override
    public AdImage getAdChoicesView() {
        // Through toAdImage a missing image gives an empty AdImage, never null; getIconView below
        // reads the AdChoices icon instead.
        return toAdImage(nativeAd.getAdIcon());
    }

    /**
     * Get the cover image of the ad
     */
    @Override
    public AdImage getMediaView() {
        return toAdImage(nativeAd.getAdCoverImage());
    }

    /**
     * Get the title of the ad
     */
    @Override
    public String getTitle() {
        return nativeAd.getAdTitle();
    }

    /**
     * Gets the body copy of the ad.
     */
    @Override
    public String getBody() {
        return nativeAd.getAdBody();
    }

    /**
     * Get the call to action text
     */
    @Override
    public String getCallToAction() {
        String cta = nativeAd.getAdCallToAction();
        // Fallback for null or empty text: app ads, meaning those with a store id, get the install
        // label and all others the open label.
        if (TextUtils.isEmpty(cta)) {
            if (getAdKind() == AdKind.APP) {
                cta = DAApp.getInstance().getString(R.string.action_install);
            } else {
                cta = DAApp.getInstance().getString(R.string.action_open);
            }
        }
        return cta;
    }

    @Override
    public String getAdvertiser() {
        return nativeAd.getId();
    }

    @Override
    public AdImage getIconView() {
        return toAdImage(nativeAd.getAdChoicesIcon());
    }

    /**
     * Get the star rating
     */
    @Override
    public StarRating getStarRating() {
        StarRating starRating = null;
        if (nativeAd.getAdStarRating() != null) {
            // The rating value is passed on as is, whatever scale the SDK reports.
            double myRating = nativeAd.getAdStarRating().getValue();
            final double scale = nativeAd.getAdStarRating().getScale();
            starRating = new StarRating(myRating);
        }

        return starRating;
    }

    /**
     * Register the native ad for user interaction and impression recording.
     *
     * @param view View that will trigger a user action
     */
    @Override
    public void registerView(View view) {
        // Clicks and impressions for this view then reach onAdClicked and onLoggingImpression
        // through the listeners set in the constructor.
        this.nativeAd.registerViewForInteraction(view);
    }

    @Override
    public void clearListeners() {
        super.clearListeners();
        // The SDK ad is destroyed only after the inherited listeners are cleared.
        this.nativeAd.destroy();
    }

    @Override
    public String getPrivacyUrl() {
        return null;
    }

    @Override
    public long getLoadedTime() {
        return 0;
    }

    @Override
    public View renderView(Context context, View view) {
        // No wrapper view is built here, unlike AdMobNativeAd, so no impression polling starts;
        // impressions come from the SDK callback.
        return view;
    }

    /**
     * The image view gets the cover image. Only views of the matching widget type are filled.
     */
    @Override
    public void registerViews(View view, NativeViewBinder viewBinder) {
        if (viewBinder.titleView != null && viewBinder.titleView instanceof TextView) {
            ((TextView) viewBinder.titleView).setText(getTitle());
        }
        if (viewBinder.iconView != null && viewBinder.iconView instanceof ImageView) {
            // The SDK downloads and sets the images itself and no request handle is kept, so
            // clearListeners has nothing to cancel.
            NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(),
                    (ImageView) viewBinder.iconView);
        }
        if (viewBinder.imageView != null && viewBinder.imageView instanceof
                ImageView) {
            NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(),
                    (ImageView) viewBinder.imageView);
        }
        if (viewBinder.callToActionView != null && viewBinder.callToActionView instanceof TextView) {
            ((TextView) viewBinder.callToActionView).setText(getCallToAction());
        }
    }

    /**
     * Returns the store id of the advertised app, if any.
     */
    @Override
    public String getSocialContext() {
        // Repeats the reflective lookup on every call; null when no store id is found.
        return extractStoreId(nativeAd);
    }

    @Override
    public boolean hasVideo() {
        return System.currentTimeMillis() > expireTime;
    }

    @Override
    public int getPlacementType() {
        return 3;
    }

    @Override
    public AdKind getAdKind() {
        // Also repeats the reflection on each call; a null or empty store id means content.
        return TextUtils.isEmpty(extractStoreId(nativeAd)) ? AdKind.CONTENT : AdKind.APP;
    }

    @Override
    public void onError(Ad ad, AdError error) {
    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    /**
     * Reads field m of the NativeAd, then field d of that object as a Uri, and returns its
     * store_id query parameter. Any exception, including a null Uri or a value that is not a Uri,
     * gives null.
     */
    private static String extractStoreId(NativeAd ad) {
        String packageName = null;
        try {
            if (mediaField == null) {
                mediaField = MediaSessionCompat.a(ad, "m");
            }

            Object adapter = mediaField.get(ad);

            if (adMetaField == null) {
                adMetaField = MediaSessionCompat.a("com.facebook.ads.internal.adapters.l", "d");
            }

            Uri adMeta = (Uri) adMetaField.get(adapter);

            packageName = adMeta.getQueryParameter("store_id");
        } catch (Exception e) {
        }
        return packageName;
    }

    @Override
    public void onAdClicked(Ad ad) {

        this.reportIfApp();
        AdLoadCache.getInstance().remove(this);
        // Listeners are iterated over an array snapshot and null entries are skipped, after
        // reportIfApp and cache removal.
        for (AdListener2 l : listeners.toArray(new AdListener2[listeners.size()])) {
            if (null != l) {
                l.onAdClicked(this);
            }
        }

    }

    private static AdImage toAdImage(NativeAd.Image image) {
        // A null image maps to an empty URL with 0x0 size, so callers need not check for null.
        return image == null ? new AdImage("", 0, 0) : new AdImage(image.getUrl(),
                image.getWidth(), image.getHeight());
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        new StringBuilder("ad ").append(ad.toString()).append(" impression");
        new StringBuilder("FBNativeAd impression : ").append(getTitle());
        // Unlike onAdClicked, this path neither calls reportIfApp nor skips null listeners.
        AdLoadCache.getInstance().remove(this);

        AdListener2[] targets;
        targets = this.listeners.toArray(new AdListener2[this.listeners.size()]);
        for (AdListener2 target : targets) {
            target.onAdShown(this);
        }
    }
}
