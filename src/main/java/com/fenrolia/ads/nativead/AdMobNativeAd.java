/*
 * Adapts an AdMob ad held in either appAd or contentAd to the NativeAdBase interface. The
 * constructor that is used sets exactly one of the two, and getAdKind, renderView and
 * registerViews branch on which one is set. renderView wraps the caller's layout in the matching
 * SDK ad view and starts an ImpressionChecker. registerViews assigns asset views on that wrapper
 * and hands it the ad. registerView can find asset views only after registerViews has set them.
 * Impressions come from ImpressionChecker and clicks from the wrapped click listeners; both remove
 * this ad from AdLoadCache and notify the listeners inherited from NativeAdBase.
 */
package com.fenrolia.ads.nativead;

import android.content.Context;
import android.net.Uri;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrolia.DAApp;
import com.fenrolia.R;
import com.fenrolia.ads.AdLoadCache;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Native ad backed by an AdMob app install ad or content ad.
 */
public final class AdMobNativeAd extends NativeAdBase {

    /**
     * Pending ImpressionChecker, or null. renderView starts a checker only while this is null. The
     * checker stops rescheduling once it becomes null, which the detach listener causes; the field
     * is package-private because ImpressionChecker reads it.
     */
    ImpressionChecker impressionTask;
    /**
     * Exactly one of appAd and contentAd is non-null, depending on the constructor used; getAdKind
     * treats a null appAd as a content ad.
     */
    private com.google.android.gms.ads.formats.e appAd;
    private com.google.android.gms.ads.formats.g contentAd;
    /**
     * Only the appAd constructor sets this, so it stays null for content ads; extractAdId gives ""
     * when nothing is found.
     */
    private String adId;
    /**
     * Absolute wall-clock deadline, 12 minutes after construction for both ad types; hasVideo
     * compares the current time against it.
     */
    private long expireTime;

    public AdMobNativeAd(com.google.android.gms.ads.formats.e appAd) {
        super();
        this.appAd = appAd;
        this.adId = extractAdId(appAd);
        this.expireTime = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(12);
    }

    public AdMobNativeAd(com.google.android.gms.ads.formats.g contentAd) {
        super();
        this.contentAd = contentAd;
        this.expireTime = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(12);
    }

    /**
     * Get the icon (app install ad) or logo (content ad) image.
     */
    @Override
    public AdImage getAdChoicesView() {
        // Checks appAd first, then contentAd. The result of e() is used only when it and its b()
        // are non-null; otherwise an AdImage with an empty URL and 0x0 size is returned rather
        // than null.
        com.google.android.gms.ads.formats.b img = appAd != null ? appAd.e() : (contentAd != null ? contentAd.e() : null);
        if (img != null && img.b() != null) {
            return new AdImage(img.b().toString(), 0, 0);
        }
        return new AdImage("", 0, 0);
    }

    /**
     * Get the first image of the ad
     *
     * @return the image, or null if the ad has none.
     */
    @Override
    public AdImage getMediaView() {
        // Uses the first element of c() from whichever ad is set. Unlike getAdChoicesView, this
        // returns null when neither ad has a non-empty list, but an empty URL when that first
        // element's b() is null.
        if (appAd != null && appAd.c() != null && appAd.c().size() > 0) {
            return new AdImage(((com.google.android.gms.ads.formats.b) appAd.c().get(0)).b() != null
                    ? ((com.google.android.gms.ads.formats.b) appAd.c().get(0)).b().toString()
                    : "", 0, 0);
        } else if (contentAd != null && contentAd.c() != null && contentAd.c().size() > 0) {
            return new AdImage(((com.google.android.gms.ads.formats.b) contentAd.c().get(0)).b() != null
                    ? ((com.google.android.gms.ads.formats.b) contentAd.c().get(0)).b()
                    .toString()
                    : "", 0, 0);
        }
        return null;
    }

    /**
     * Get the call to action text
     */
    @Override
    public String getCallToAction() {
        String str = null;
        if (appAd != null && appAd.f() != null) {
            str = appAd.f().toString();
        } else if (contentAd != null && contentAd.f() != null) {
            str = contentAd.f().toString();
        }

        // Fallback for null or empty SDK text. An APP kind, meaning any non-null appAd, gets the
        // install label; a content ad gets the open label. Both labels come from the app's string
        // resources.
        if (TextUtils.isEmpty(str)) {
            if (getAdKind() == AdKind.APP) {
                str = DAApp.getInstance().getString(R.string.action_install);
            } else {
                str = DAApp.getInstance().getString(R.string.action_open);
            }
        }
        return str;
    }

    /**
     * Get the title of the ad
     */
    @Override
    public String getTitle() {
        // Any exception, such as a NullPointerException when b() returns null, gives null instead
        // of propagating.
        try {
            if (appAd != null) {
                return appAd.b().toString();
            } else if (contentAd != null) {
                return contentAd.b().toString();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Gets the body copy of the ad. (Description)
     */
    @Override
    public String getBody() {
        // The two ad types read different accessors here, d() on appAd and g() on contentAd;
        // exceptions are swallowed and give null.
        try {
            if (appAd != null) {
                return appAd.d().toString();
            } else if (contentAd != null) {
                return contentAd.g().toString();
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public String getAdvertiser() {
        return "";
    }

    @Override
    public AdImage getIconView() {
        return null;
    }

    /**
     * Get the star rating
     */
    @Override
    public StarRating getStarRating() {
        // Only appAd yields a rating, so the result is null for every content ad.
        if (appAd != null) {
            return new StarRating(appAd.g());
        }
        return null;
    }

    /**
     * Wrap the click listeners of the ad's asset views so that clicks are also reported here.
     *
     * @param view the ad view or one of its asset views
     */
    @Override
    public void registerView(View view) {
        // Shared by every wrapped asset view: any asset click removes this ad from AdLoadCache.
        final View.OnClickListener adClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AdLoadCache.getInstance().remove(AdMobNativeAd.this);
            }
        };

        // For a recognised SDK wrapper, collects the asset views it holds. Slots that were never
        // set come back null and are skipped in the loop. Any other view is wrapped on its own.
        List<View> unifiedViews = new ArrayList<>();
        if (view instanceof NativeAppInstallAdView) {
            NativeAppInstallAdView appView = (NativeAppInstallAdView) view;
            unifiedViews.add(appView.getBodyView());
            unifiedViews.add(appView.getCallToActionView());
            unifiedViews.add(appView.getHeadlineView());
            unifiedViews.add(appView.getIconView());
            unifiedViews.add(appView.getStoreView());
            unifiedViews.add(appView.getPriceView());
            unifiedViews.add(appView.getImageView());
            unifiedViews.add(appView.getStarRatingView());
        } else if (view instanceof NativeContentAdView) {
            NativeContentAdView contentView = (NativeContentAdView) view;
            unifiedViews.add(contentView.getBodyView());
            unifiedViews.add(contentView.getCallToActionView());
            unifiedViews.add(contentView.getHeadlineView());
            unifiedViews.add(contentView.getLogoView());
            unifiedViews.add(contentView.getImageView());
            unifiedViews.add(contentView.getAdvertiserView());
        } else {
            unifiedViews.add(view);
        }

        for (View unifiedView : unifiedViews) {
            if (unifiedView != null) {
                try {
                    // Read the click listener already set on the view through reflection
                    Field listenerInfoField = MediaSessionCompat.a(unifiedView, "mListenerInfo");
                    Object listenerInfo = listenerInfoField.get(unifiedView);
                    Field mOnClickListener = MediaSessionCompat.a(listenerInfo, "mOnClickListener");
                    final View.OnClickListener listener = (View.OnClickListener) mOnClickListener.get(listenerInfo);
                    // Views with no listener, or where a reflective step throws, are left
                    // untouched. The wrapper is built around whatever listener is current, so
                    // calling registerView again on the same views nests wrappers.
                    if (listener != null) {
                        unifiedView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // reportIfApp and the cache removal run first, and their
                                // exceptions are swallowed so that the original listener and
                                // notifyClicked still run.
                                try {
                                    reportIfApp();
                                    adClickListener.onClick(v);
                                } catch (Exception e) {
                                }
                                listener.onClick(v);
                                notifyClicked();
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Returns the "id" parameter found in the ad's click URL, if any.
     */
    @Override
    public String getSocialContext() {
        // Null for content ads, and "" when extraction found nothing, because only the appAd
        // constructor sets adId.
        return adId;
    }

    @Override
    public int getPlacementType() {
        // Fixed per-adapter value: FacebookNativeAd returns 3 and KikaNativeAd returns 5.
        return 4;
    }

    @Override
    public boolean hasVideo() {
        // True once the wall clock passes expireTime, that is from 12 minutes after construction.
        return System.currentTimeMillis() > expireTime;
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
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams() != null ? new ViewGroup.LayoutParams(view.getLayoutParams()) : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        // A View can have only one parent, so the caller's view is detached before being added to
        // the SDK wrapper; otherwise addView would throw IllegalStateException.
        ViewGroup parentView = (ViewGroup) view.getParent();
        if (parentView != null) {
            parentView.removeView(view);
        }
        NativeAdView googleNativeView;
        // The wrapper type follows appAd. registerViews and registerView dispatch on this type, so
        // a mismatch would leave assets unbound.
        if (appAd != null) {
            googleNativeView = new NativeAppInstallAdView(context);
        } else {
            googleNativeView = new NativeContentAdView(context);
        }
        googleNativeView.addView(view);
        // A checker is created on the first render and first runs after 1 s. A render while one is
        // pending reuses it and schedules nothing new.
        if (impressionTask == null) {
            impressionTask = new ImpressionChecker(this, googleNativeView);
            view.postDelayed(impressionTask, 1000);
            final NativeAdView adView = googleNativeView;
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Cancels the pending check and nulls impressionTask, which also stops
                    // ImpressionChecker from rescheduling and lets the next renderView start a
                    // fresh one; the listener then removes itself, so it fires once.
                    adView.removeCallbacks(impressionTask);
                    impressionTask = null;
                    v.removeOnAttachStateChangeListener(this);
                }
            });
        }
        return googleNativeView;
    }

    @Override
    public void registerViews(View view, NativeViewBinder viewBinder) {
        // The title view gets the headline text and the icon view the icon or logo image. A slot
        // is filled only when it has the expected widget type.
        if (view instanceof NativeAppInstallAdView) {
            NativeAppInstallAdView appInstallAdView = (NativeAppInstallAdView) view;
            if (viewBinder.titleView != null
                    && viewBinder.titleView instanceof TextView) {
                appInstallAdView.setHeadlineView(viewBinder.titleView);
                ((TextView) viewBinder.titleView).setText(getTitle());
            }
            if (viewBinder.iconView != null && viewBinder.iconView instanceof ImageView) {
                appInstallAdView.setIconView(viewBinder.iconView);
                // The icon drawable is set only when appAd and its e() are present; the slot is
                // assigned either way.
                if (appAd != null && appAd.e() != null) {
                    ((ImageView) viewBinder.iconView).setImageDrawable(appAd.e().a());
                }
            }
            if (viewBinder.imageView != null
                    && viewBinder.imageView instanceof ImageView) {
                appInstallAdView.setImageView(viewBinder.imageView);
                if (appAd != null && appAd.c() != null && appAd.c().size() > 0) {
                    ((ImageView) viewBinder.imageView)
                            .setImageDrawable(((com.google.android.gms.ads.formats.b) appAd.c().get(0)).a());
                }
            }
            if (viewBinder.callToActionView != null && viewBinder.callToActionView instanceof TextView) {
                appInstallAdView.setCallToActionView(viewBinder.callToActionView);
                ((TextView) viewBinder.callToActionView).setText(getCallToAction());
            }
            // setNativeAd runs after all asset slots are assigned, and any Throwable it raises is
            // swallowed.
            try {
                if (appAd != null) {
                    appInstallAdView.setNativeAd(appAd);
                }
            } catch (Throwable e) {
            }
        } else if (view instanceof NativeContentAdView) {
            NativeContentAdView contentAdView = (NativeContentAdView) view;
            if (viewBinder.titleView != null && viewBinder.titleView instanceof TextView) {
                contentAdView.setHeadlineView(viewBinder.titleView);
                ((TextView) viewBinder.titleView).setText(getTitle());
            }
            if (viewBinder.iconView != null && viewBinder.iconView instanceof ImageView) {
                // Content ads have no icon slot here, so the binder's icon view goes into the logo
                // slot.
                contentAdView.setLogoView(viewBinder.iconView);
                if (contentAd != null && contentAd.e() != null) {
                    ((ImageView) viewBinder.iconView).setImageDrawable(contentAd.e().a());
                }
            }
            if (viewBinder.imageView != null
                    && viewBinder.imageView instanceof ImageView) {
                contentAdView.setImageView(viewBinder.imageView);
                if (contentAd != null && contentAd.c() != null && contentAd.c().size() > 0) {
                    ((ImageView) viewBinder.imageView)
                            .setImageDrawable(((com.google.android.gms.ads.formats.b) contentAd.c().get(0)).a());
                }
            }
            if (viewBinder.callToActionView != null && viewBinder.callToActionView instanceof TextView) {
                contentAdView.setCallToActionView(viewBinder.callToActionView);
                ((TextView) viewBinder.callToActionView).setText(getCallToAction());
            }
            try {
                if (contentAd != null) {
                    contentAdView.setNativeAd(contentAd);
                }
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public AdKind getAdKind() {
        // Decided only by which field is set, not by any ad content.
        return appAd != null ? AdKind.APP : AdKind.CONTENT;
    }

    public void notifyClicked() {
        // Iterates over an array snapshot, so a listener that removes itself during onAdClicked
        // does not disturb the loop; null entries are skipped.
        for (AdListener2 listener : listeners.toArray(new AdListener2[listeners.size()])) {
            if (null != listener) {
                listener.onAdClicked(this);
            }
        }
    }

    @Override
    public void clearListeners() {
        // Inherited listeners are cleared first, then j() is called on appAd or h() on contentAd,
        // whichever is set.
        super.clearListeners();
        if (appAd != null) {
            appAd.j();
        }
        if (contentAd != null) {
            contentAd.h();
        }
    }

    /**
     * Walks the SDK-internal fields zzbhg, zzahn, l and g by reflection to reach a JSONObject,
     * then reads tracking_urls_and_actions.click_actions[0]. The result is "" when any step
     * throws, the JSON is null or click_actions is empty.
     */
    private static String extractAdId(com.google.android.gms.ads.formats.e nativeAppInstallAd) {
        try {
            Field zzbhgField = MediaSessionCompat.a(nativeAppInstallAd, "zzbhg");
            Object zzbhg = zzbhgField.get(nativeAppInstallAd);
            Field mAdInfoField = MediaSessionCompat.a(zzbhg, "zzahn");
            Object zzahn = mAdInfoField.get(zzbhg);
            Field lField = MediaSessionCompat.a(zzahn, "l");
            Object l = lField.get(zzahn);
            Field gField = MediaSessionCompat.a(l, "g");
            JSONObject jsonObject = (JSONObject) gField.get(l);
            if (jsonObject != null) {
                JSONArray jsonArray = jsonObject
                        .getJSONObject("tracking_urls_and_actions")
                        .getJSONArray("click_actions");
                if (jsonArray.length() > 0) {
                    jsonObject = jsonArray.getJSONObject(0);
                    // u2_final_url is required: if it is missing, getString throws and the result
                    // is "" without trying url. For example, a final URL whose query has id=abc123
                    // gives abc123. If that query has no id, the url entry's id is used instead,
                    // and getQueryParameter returns null when that one is absent too.
                    final String url = jsonObject.getString("u2_final_url");
                    String adId = Uri.parse(url).getQueryParameter("id");
                    if (TextUtils.isEmpty(adId)) {
                        adId = Uri.parse(jsonObject.getString("url")).getQueryParameter("id");
                    }
                    return adId;
                }
            }
        } catch (Exception e) {
        }
        return "";
    }
}
