/*
 * Shows a native ad full screen and then sends the user to HomeActivity. A caller hands over the
 * ad and its SplashLoader through MemoryCache via launch, and onCreate takes them back out. It
 * then renders the ad into a slot in a deferred callback and plays a staged count-up animation on
 * its overlay. Back, the up button and the close area all log a skip and go home, while an ad
 * click sets a flag so the next onResume goes home. Without an ad, a blank layout is shown and the
 * activity finishes after five seconds unless a home snapshot broadcast arrived first.
 */
package com.fenrolia.ui.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatRatingBar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.fenrolia.R;
import com.fenrolia.activity.BaseActivity;
import com.fenrolia.ads.AdEventReporter;
import com.fenrolia.ads.nativead.AdImage;
import com.fenrolia.ads.nativead.AdListener2;
import com.fenrolia.ads.nativead.NativeAdBase;
import com.fenrolia.ads.nativead.NativeViewBinder;
import com.fenrolia.ads.nativead.StarRating;
import com.fenrolia.ads.placement.SplashLoader;
import com.fenrolia.analytics.EventReporter;
import com.fenrolia.ui.home.HomeActivity;
import com.fenrolia.utility.BitmapCallback;
import com.fenrolia.utility.MemoryCache;
import com.fenrolia.utility.RtlUtils;
import com.fenrolia.widgets.ImageViewEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own attach listener for the main image, click listener for the close area, and ad
 * listener for click and show events.
 */
public class InsetAdActivity
        extends BaseActivity
        implements View.OnAttachStateChangeListener, View.OnClickListener, AdListener2 {

    /**
     * Height-to-width ratio of the main image: 9/16 = 0.5625, so a screen 1080 px wide gives (int)
     * 607.5 = 607 px of image height.
     */
    private static float ASPECT_RATIO = 9f / 16f;
    Space ratingSpacer;


    Space titleSpacer;


    Space bodySpacer;


    Space ctaSpacer;


    TextView countText;


    TextView loadingText;


    LinearLayout loadingContainer;
    View coverView;
    View progressBar;
    View progressFill;
    /**
     * Placement the ad came from, taken from MemoryCache in onCreate; it may be null, and then
     * onAdShown records nothing.
     */
    private SplashLoader placement;


    /**
     * Built inside the delayed loading runnable and null until that runs.
     */
    AnimatorSet animatorSet;
    private FrameLayout backgroundLayout;
    View adView;
    FrameLayout adContainer;
    FrameLayout adSlot;
    private ImageView backgroundImage;

    private FrameLayout closeArea;
    ImageViewEx mainImage;
    ImageView blurredImage;
    ImageView iconImage;
    AppCompatRatingBar ratingBar;
    TextView titleText;
    TextView bodyText;
    Button ctaButton;

    NativeAdBase ad;
    TextView sponsoredText;
    TextView mediaText;
    ImageView mediaImage;
    ViewGroup starsContainer;
    ViewGroup sponsoredContainer;
    Space topSpacer;
    Space imageSpacer;
    Space starsSpacer;
    /**
     * Image loads started for the placeholder icon, kept so onDestroy can cancel any that are
     * still pending.
     */
    List<com.android.volley.toolbox.ImageLoader.ImageContainer> imageRequests = new ArrayList<>();
    /**
     * Added to the ad as a listener once the views are registered, alongside this activity.
     */
    AdEventReporter tracker = new AdEventReporter();

    /**
     * Set by snapshotReceiver and read only by the blank-layout timeout, which skips finishing
     * when it is true.
     */
    boolean snapshotReceived = false;

    /**
     * Set when the ad reports a click; the next onResume then opens HomeActivity and finishes.
     */
    private boolean openHomeOnResume = false;

    /**
     * Passes the ad and loader through the process-wide MemoryCache rather than the intent, then
     * starts this activity with no transition. A null argument removes its key, so onCreate cannot
     * pick up an entry left from an earlier launch. FLAG_ACTIVITY_SINGLE_TOP means no second
     * instance is created when this activity is already on top.
     */
    public static void launch(Activity activity, NativeAdBase adBase, SplashLoader loader) {
        Intent intent = new Intent(activity, InsetAdActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (adBase != null) {
            MemoryCache.getInstance().put("EXTRA_INSET_AD", adBase);
        } else {
            MemoryCache.getInstance().remove("EXTRA_INSET_AD");
        }

        if (loader != null) {
            MemoryCache.getInstance().put("EXTRA_INSET_PLACEMENT", loader);
        } else {
            MemoryCache.getInstance().remove("EXTRA_INSET_PLACEMENT");
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);

        // Both cache entries are read once and then removed below, so a recreated activity finds
        // no ad and falls into the blank-layout branch.
        Object extra = MemoryCache.getInstance().get("EXTRA_INSET_AD");
        if (extra != null) {
            ad = (NativeAdBase) extra;
            // Registers for onAdClicked and onAdShown before anything is rendered.
            ad.addListener(this);
            ad.getExtras().putBoolean("logShow", true);
        }
        placement = (SplashLoader) MemoryCache.getInstance()
                .get("EXTRA_INSET_PLACEMENT");

        MemoryCache.getInstance().remove("EXTRA_INSET_AD");
        MemoryCache.getInstance().remove("EXTRA_INSET_PLACEMENT");


        // Registered in both branches and unregistered in onDestroy, though only the blank branch
        // reads the flag it sets.
        LocalBroadcastManager.getInstance(this).registerReceiver(snapshotReceiver, new IntentFilter("ACTION_CAPTURE_HOME_SNAPSHOT"));
        if (ad != null) {
            EventReporter.trackScreen("event_inset_ad_show");
            setContentView(R.layout.activity_inset_ad);

            getResources().getDimensionPixelSize(R.dimen.ad_inset_min_body_size);
            getResources().getDimensionPixelSize(R.dimen.ad_inset_min_image_size);


            backgroundLayout = (FrameLayout) findViewById(R.id.background_view);
            adContainer = (FrameLayout) findViewById(R.id.ad_layout);
            adSlot = (FrameLayout) findViewById(R.id.ad_slot);


            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated without a parent; it is handed to ad.renderView later, and the view that
            // call returns is what goes into adSlot.
            adView = inflater.inflate(R.layout.view_ad_inset, null);
            mainImage = (ImageViewEx) adView.findViewById(R.id.ad_media);
            mainImage.addOnAttachStateChangeListener(this);

            bodyText = (TextView) adView.findViewById(R.id.ad_body);

            coverView = adView.findViewById(R.id.loading_cover);
            progressBar = adView.findViewById(R.id.loading_progress);
            progressFill = adView.findViewById(R.id.loading_progress_fill);

            loadingText = (TextView) adView.findViewById(R.id.loading_text);
            countText = (TextView) adView.findViewById(R.id.loading_count);

            //0.5625 * width
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int imageWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            int imageHeight = (int) (ASPECT_RATIO * imageWidth);
            ViewGroup.LayoutParams layoutParams = mainImage.getLayoutParams();
            layoutParams.height = imageHeight;
            mainImage.setLayoutParams(layoutParams);

            // heightPixels is in raw pixels, so any screen 800 px tall or less caps the body at
            // two lines, whatever its density.
            if (screenHeight <= 800) {
                bodyText.setMaxLines(2);
            }

            blurredImage = (ImageView) findViewById(R.id.ad_blurred_bg);
            iconImage = (ImageView) adView.findViewById(R.id.ad_icon);
            adView.findViewById(R.id.ad_header);
            titleText = (TextView) adView.findViewById(R.id.ad_title);
            sponsoredContainer = (ViewGroup) adView.findViewById(R.id.ad_social_context_group);
            starsContainer = (ViewGroup) adView.findViewById(R.id.ad_star_rating_group);
            sponsoredText = (TextView) adView.findViewById(R.id.ad_social_context);
            ratingBar = (AppCompatRatingBar) adView.findViewById(R.id.ad_star_rating);
            ctaButton = (Button) adView.findViewById(R.id.ad_call_to_action);

            mediaText = (TextView) adView.findViewById(R.id.media_placeholder_text);
            mediaImage = (ImageView) adView.findViewById(R.id.media_placeholder_img);

            topSpacer = (Space) adView.findViewById(R.id.spacer_top);
            imageSpacer = (Space) adView.findViewById(R.id.spacer_image);
            starsSpacer = (Space) adView.findViewById(R.id.spacer_stars);
            ratingSpacer = (Space) adView.findViewById(R.id.spacer_rating);
            titleSpacer = (Space) adView.findViewById(R.id.spacer_title);
            bodySpacer = (Space) adView.findViewById(R.id.spacer_body);
            ctaSpacer = (Space) adView.findViewById(R.id.spacer_cta);


            loadingText = (TextView) adView.findViewById(R.id.loading_text);
            countText = (TextView) adView.findViewById(R.id.loading_count);
            loadingContainer = (LinearLayout) adView.findViewById(R.id.loading_progress_group);

            // The close area is the only view wired to onClick, which checks for it before logging
            // a skip.
            closeArea = (FrameLayout) findViewById(R.id.ad_close_btn);
            closeArea.setOnClickListener(this);

            backgroundImage = (ImageView) findViewById(R.id.background_image);
            backgroundLayout.setBackgroundResource(R.color.color_bg);
            // Everything that touches the rendered ad runs in this callback deferred through
            // RtlUtils.runAfterLayout; ad is non-null here because this branch is only entered
            // when it is.
            RtlUtils.runAfterLayout(backgroundImage, new Runnable() {
                @Override
                public void run() {

                    adContainer.setVisibility(View.VISIBLE);
                    // Clearing the slot first keeps only one rendered ad view in it.
                    adSlot.removeAllViews();

                    View view = ad.renderView(InsetAdActivity.this, adView);
                    adSlot.addView(view);
                    // Both images are cleared before the set-image callback is installed, so
                    // clearing them does not run that callback.
                    if (iconImage.getDrawable() != null) {
                        iconImage.setImageDrawable(null);
                    }
                    if (mainImage.getDrawable() != null) {
                        mainImage.setImageDrawable(null);
                    }
                    // Each drawable placed in the main image also drives the backdrop behind the
                    // ad: a bitmap gives a processed copy under a translucent colour layer, and
                    // anything else gives the plain background colour.
                    mainImage.setSetImageCallback(new ImageViewEx.SetImageCallback() {
                        @Override
                        public void onDrawableSet(Drawable drawable) {
                            if (drawable != null && drawable instanceof BitmapDrawable) {
                                Bitmap originBitmap = ((BitmapDrawable) drawable).getBitmap();
                                // The ad's own bitmap is used only above API 17; otherwise, and
                                // also when the drawable holds no bitmap, the bundled bg_full_ad
                                // image is processed instead and delivered through BitmapCallback.
                                if (Build.VERSION.SDK_INT > 17 && originBitmap != null) {
                                    Bitmap result = android.support.v4.b.a.a_2.a(InsetAdActivity.this, originBitmap);
                                    Drawable mono = new BitmapDrawable(result);
                                    // The colour layer is second in the LayerDrawable, so it is
                                    // drawn over the image.
                                    Drawable alpha = new ColorDrawable(getResources().getColor(R.color.color_bg_alpha));
                                    Drawable[] drawables = new Drawable[]{mono, alpha};
                                    LayerDrawable ld = new LayerDrawable(drawables);
                                    blurredImage.setImageDrawable(ld);

                                } else {
                                    try {
                                        android.support.v4.b.a.a_2.a(
                                                BitmapFactory.decodeResource(getResources(), R.drawable.bg_full_ad),
                                                blurredImage, new BitmapCallback() {
                                            @Override
                                            public void onBitmapLoaded(Bitmap bitmap) {
                                                // A null bitmap leaves the backdrop as it was.
                                                if (bitmap != null) {
                                                    Drawable mono = new BitmapDrawable(bitmap);
                                                    Drawable alpha = new ColorDrawable(getResources().getColor(R.color.color_bg_alpha));
                                                    Drawable[] drawables = new Drawable[]{mono, alpha};
                                                    LayerDrawable ld = new LayerDrawable(drawables);
                                                    blurredImage.setImageDrawable(ld);
                                                }
                                            }
                                        });
                                    } catch (Throwable e) {
                                        // blurring failed, fall back to a plain dark background
                                        Drawable alpha = new ColorDrawable(Color.parseColor("#313131"));
                                        Drawable[] drawables = new Drawable[]{alpha};
                                        LayerDrawable ld = new LayerDrawable(drawables);
                                        blurredImage.setImageDrawable(ld);

                                    }
                                }
                            } else {
                                // Sets the background rather than the image, so a LayerDrawable
                                // set earlier stays in place.
                                blurredImage.setBackgroundResource(R.color.color_bg);
                            }
                        }
                    });

                    // Hands the main image, icon and call-to-action button to the ad through
                    // NativeViewBinder.
                    ad.registerViews(view, new NativeViewBinder()
                            .setImageView(mainImage)
                            .setIconView(iconImage)
                            .setCallToActionView(ctaButton));


                    titleText.setText(ad.getTitle());
                    // Video ads show the social-context and star-rating rows; a missing rating, or
                    // a rating of exactly 0, falls back to four stars.
                    if (ad.hasVideo()) {
                        sponsoredContainer.setVisibility(View.VISIBLE);
                        starsContainer.setVisibility(View.VISIBLE);
                        StarRating starRating = ad.getStarRating();
                        if (starRating != null && starRating.getRating() != 0) {
                            ratingBar.setRating((float) starRating.getRating());
                        } else {
                            ratingBar.setRating(4);
                        }
                    } else {
                        // Without those rows, their spacers are hidden too, and the remaining
                        // spacer weights become 42, 73, 73, 73 and 90 to share the freed height.
                        // For example, topSpacer then takes 42 of the 351 weight units among those
                        // five spacers.
                        sponsoredContainer.setVisibility(View.GONE);
                        starsContainer.setVisibility(View.GONE);
                        starsSpacer.setVisibility(View.GONE);
                        ratingSpacer.setVisibility(View.GONE);
                        ((LinearLayout.LayoutParams) topSpacer.getLayoutParams()).weight = 42f;
                        ((LinearLayout.LayoutParams) imageSpacer.getLayoutParams()).weight = 73f;
                        ((LinearLayout.LayoutParams) titleSpacer.getLayoutParams()).weight = 73f;
                        ((LinearLayout.LayoutParams) bodySpacer.getLayoutParams()).weight = 73f;
                        ((LinearLayout.LayoutParams) ctaSpacer.getLayoutParams()).weight = 90f;
                    }


                    // Placement types 2 and 5 show the text placeholder, 3 shows the image
                    // placeholder filled from the icon URL, 4 hides both, and any other value
                    // keeps the visibility from the layout.
                    switch (ad.getPlacementType()) {
                        case 2:
                            mediaText.setVisibility(View.VISIBLE);
                            mediaImage.setVisibility(View.GONE);
                            break;
                        case 3:
                            mediaText.setVisibility(View.GONE);
                            mediaImage.setVisibility(View.VISIBLE);
                            AdImage icon = ad.getIconView();
                            // The icon load is skipped when there is no icon or its URL is empty;
                            // a load that does start is stored in imageRequests so onDestroy can
                            // cancel it.
                            if (icon != null && !TextUtils.isEmpty(icon.getUrl())) {
                                RtlUtils.addPendingRequest(
                                        imageRequests,
                                        RtlUtils.loadImage(mediaImage, icon.getUrl())
                                );
                            }
                            break;
                        case 4:
                            mediaText.setVisibility(View.GONE);
                            mediaImage.setVisibility(View.GONE);
                            break;
                        case 5:
                            mediaText.setVisibility(View.VISIBLE);
                            mediaImage.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                    bodyText.setText(ad.getBody());
                    ctaButton.setText(ad.getCallToAction());
                    ctaButton.setVisibility(View.VISIBLE);
                    ad.addListener(tracker);
                    ad.registerView(ctaButton);
                    // The hit rect is read in a further deferred runnable. The TouchDelegate then
                    // forwards touches inside adView's bounds to the call-to-action button, which
                    // is why the touch listener below sees touches that began on other widgets.
                    RtlUtils.runAfterLayout(adView, new Runnable() {
                        @Override
                        public void run() {
                            Rect rect = new Rect();
                            adView.getHitRect(rect);
                            adView.setTouchDelegate(new TouchDelegate(rect, ctaButton));
                        }
                    });

                    // reports which part of the ad the touch started on
                    ctaButton.setOnTouchListener(new View.OnTouchListener() {
                        // Raw screen coordinates of the last ACTION_DOWN, so ACTION_UP classifies
                        // a touch by where it started, not where it ended.
                        private int downX = 0, downY = 0;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    downX = (int) event.getRawX();
                                    downY = (int) event.getRawY();
                                    break;
                                // Rectangles are tested in order and the first match wins. The
                                // button logs "cta"; the image, icon, title, body, rating bar and
                                // social text log "widgets"; the rest of adView logs "outside"; a
                                // point outside all of them logs nothing. For example, a touch
                                // that starts on the title logs "widgets" even though the button
                                // receives it.
                                case MotionEvent.ACTION_UP:
                                    Rect rect = new Rect();
                                    RtlUtils.getRectOnScreen(ctaButton, rect);
                                    if (rect.contains(downX, downY)) {
                                        logEvent("cta");
                                        break;
                                    }
                                    RtlUtils.getRectOnScreen(mainImage, rect);
                                    if (rect.contains(downX, downY)) {
                                        logEvent("widgets");
                                        break;
                                    }
                                    RtlUtils.getRectOnScreen(iconImage, rect);
                                    if (rect.contains(downX, downY)) {
                                        logEvent("widgets");
                                        break;
                                    }
                                    RtlUtils.getRectOnScreen(titleText, rect);
                                    if (rect.contains(downX, downY)) {
                                        logEvent("widgets");
                                        break;
                                    }
                                    RtlUtils.getRectOnScreen(bodyText, rect);
                                    if (rect.contains(downX, downY)) {
                                        logEvent("widgets");
                                        break;
                                    }
                                    RtlUtils.getRectOnScreen(ratingBar, rect);
                                    if (rect.contains(downX, downY)) {
                                        logEvent("widgets");
                                        break;
                                    }
                                    RtlUtils.getRectOnScreen(sponsoredText, rect);
                                    if (rect.contains(downX, downY)) {
                                        logEvent("widgets");
                                        break;
                                    }
                                    RtlUtils.getRectOnScreen(adView, rect);
                                    if (rect.contains(downX, downY)) {
                                        logEvent("outside");
                                        break;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // Returning false leaves the event to the button's normal handling, so
                            // logging never takes the click away.
                            return false;
                        }
                    });

                    // Non-clickable images do not consume touches themselves, leaving those
                    // touches to reach adView and its delegate.
                    mainImage.setClickable(false);
                    iconImage.setClickable(false);


                    // Runs two seconds after the ad is rendered. Three animations play back to
                    // back: the cover fade takes 500 ms, the count-up 800 ms and the count fade
                    // 300 ms, 1600 ms in all. The text-width and progress-width animations then
                    // run together for 800 ms, ending 2400 ms after this runnable starts.
                    adContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Picks a whole percentage from 75 to 89: Math.random() lies in [0,1),
                            // so the sum lies in [75,90) before floor, and a random value of 0.4
                            // gives 81.
                            int count = (int) Math.floor(Math.random() * 15 + 75);
                            // The width is read while the text is still laid out, before it is
                            // hidden, and becomes the target width of textWidthAnimator.
                            int textWidth = loadingText.getWidth();
                            loadingText.setText(getString(R.string.ad_loading_syntax, count + "%"));
                            // Set to GONE here and made visible again only when textWidthAnimator
                            // starts, so the text grows in from zero width.
                            loadingText.setVisibility(View.GONE);


                            //start count animation
                            animatorSet = new AnimatorSet();

                            ObjectAnimator coverAnim = ObjectAnimator.ofFloat(coverView, "alpha", 1f, 0f);
                            coverAnim.setDuration(500);
                            coverAnim.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    coverView.setVisibility(View.INVISIBLE);
                                    // The count becomes visible only once the cover has faded, as
                                    // countAnim starts.
                                    countText.setVisibility(View.VISIBLE);
                                }
                            });
                            ValueAnimator countAnim = ValueAnimator.ofInt(0, count);
                            countAnim.setDuration(800);
                            countAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    int val = (Integer) animation.getAnimatedValue();
                                    // Shows the current value with a trailing percent sign and
                                    // space, e.g. "42% ".
                                    countText.setText(String.valueOf(val) + "% ");

                                }
                            });

                            final ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(countText, "alpha", 1f, 0f);
                            fadeAnim.setDuration(300);
                            fadeAnim.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    countText.setVisibility(View.GONE);
                                }
                            });
                            ValueAnimator textWidthAnimator = ValueAnimator.ofInt(0, textWidth);
                            textWidthAnimator.setDuration(800);
                            textWidthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) loadingText.getLayoutParams();
                                    layoutParams.width = (Integer) animation.getAnimatedValue();
                                    loadingText.setLayoutParams(layoutParams);
                                    loadingText.requestLayout();
                                }
                            });

                            textWidthAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    loadingText.setVisibility(View.VISIBLE);
                                    countText.setTextColor(Color.parseColor("#80ffffff"));
                                }
                            });


                            // The target width is one third of what the loading row leaves after
                            // the text, e.g. a 900 px row with 300 px of text gives (900 - 300) /
                            // 3 = 200 px, with integer division truncating any remainder.
                            int progressGroupWidth = (loadingContainer.getWidth() - textWidth) / 3;

                            // Starts from the bar's current width, so a bar already wider than the
                            // target shrinks toward it.
                            ValueAnimator progressWidthAnimator = ValueAnimator.ofInt(progressBar.getWidth(), progressGroupWidth);
                            progressWidthAnimator.setDuration(800);
                            progressWidthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
                                    layoutParams.width = (Integer) animation.getAnimatedValue();
                                    progressBar.setLayoutParams(layoutParams);

                                    // The fill gets the same width as the bar on every frame.
                                    LinearLayout.LayoutParams progressParam = (LinearLayout.LayoutParams) progressFill.getLayoutParams();
                                    progressParam.width = (Integer) animation.getAnimatedValue();
                                    progressFill.setLayoutParams(progressParam);
                                    loadingContainer.requestLayout();
                                }
                            });

                            // playSequentially chains the first three animations; the other two
                            // are each tied after fadeAnim, so they start together once the count
                            // has faded.
                            animatorSet.playSequentially(coverAnim, countAnim, fadeAnim);
                            animatorSet.play(textWidthAnimator).after(fadeAnim);
                            animatorSet.play(progressWidthAnimator).after(fadeAnim);
                            animatorSet.start();
                        }
                    }, 2000);

                }
            });

        } else {

            // Blank path, taken when MemoryCache held no ad.
            setContentView(R.layout.layout_ad_blank);
            backgroundLayout = (FrameLayout) findViewById(R.id.background_view);
            backgroundImage = (ImageView) findViewById(R.id.background_image);
            backgroundLayout.setBackgroundResource(R.color.color_bg);
            // without an ad, close after a while unless the home snapshot was captured
            backgroundLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips finish when the activity is already finishing, or when the snapshot
                    // broadcast came in within the 5000 ms; in that case this activity stays open
                    // until another path closes it.
                    if (!isFinishing() && !snapshotReceived) {
                        finish();
                    }
                }
            }, 5000);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ad != null) {
            isPackageInstalled(ad.getSocialContext());
        }
        // When onAdClicked has set the flag, the next resume opens HomeActivity with the same
        // source extra as goHome and finishes this activity.
        if (openHomeOnResume) {
            Intent homeIntent = new Intent(this, HomeActivity.class);
            homeIntent.putExtra("key_source", "source_ad");
            startActivity(homeIntent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Returns true only when the package manager knows the name; an empty or null name returns
     * false without a lookup.
     */
    private boolean isPackageInstalled(String packagename) {
        if (TextUtils.isEmpty(packagename)) {
            return false;
        }
        android.content.pm.PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packagename, 0);
            installed = true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A null ad means the blank branch ran and no listeners were added.
        if (ad != null) {
            ad.clearListeners();
        }
        // Cancels placeholder icon loads still in flight.
        RtlUtils.cancelRequests(imageRequests);

        // Unregisters the receiver that onCreate registered in both branches, then drops the
        // reference.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(snapshotReceiver);
        snapshotReceiver = null;
        System.gc();
    }

    /**
     * Reports an ad click with the label from the touch listener, the ad's social context and its
     * ad-kind ordinal; does nothing without an ad.
     */
    final void logEvent(String label) {
        if (ad != null) {
            EventReporter.trackInsetAdClick(label, ad.getSocialContext(), ad.getAdKind().getOrdinal());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // The action bar's up button is treated like back, so it logs a "byBack" skip too.
        if (item.getItemId() == android.R.id.home) {
            result = true;
            onBackPressed();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Only sets snapshotReceived; the action check repeats the filter registered in onCreate.
     */
    private BroadcastReceiver snapshotReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "ACTION_CAPTURE_HOME_SNAPSHOT")) {
                snapshotReceived = true;
            }

        }
    };

    @Override
    public void onBackPressed() {
        // Logs a "byBack" skip and goes home instead of running the default back behaviour; with
        // no ad, only the navigation happens.
        if (ad != null) {
            EventReporter.trackSkipInsetAdClick(ad.getSocialContext(), ad.getAdKind().getOrdinal(), "byBack");
        }
        goHome();
    }

    /**
     * Starts HomeActivity marked with source "source_ad" before finishing, so leaving this screen
     * by the close button, back or up lands on home.
     */
    private void goHome() {
        Intent homeIntent = new Intent(this, HomeActivity.class);
        homeIntent.putExtra("key_source", "source_ad");
        startActivity(homeIntent);
        finish();
    }

    /**
     * Every finish, including the blank-layout timeout and goHome, uses the fade-in and partial
     * scale-down transition instead of the default.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.partial_scale_down);
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    /**
     * When the main image leaves the window, its set-image callback is removed, so later drawable
     * changes no longer touch the backdrop, and this listener unregisters itself.
     */
    @Override
    public void onViewDetachedFromWindow(View v) {
        mainImage.setSetImageCallback(null);
        mainImage.removeOnAttachStateChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // The "byButton" label separates this skip from the back path.
        if (v == closeArea) {
            if (ad != null) {
                EventReporter.trackSkipInsetAdClick(ad.getSocialContext(), ad.getAdKind().getOrdinal(), "byButton");
            }
            goHome();
        }
    }

    /**
     * Only sets a flag; the navigation waits for onResume.
     */
    @Override
    public final void onAdClicked(NativeAdBase nativeAd) {
        openHomeOnResume = true;
    }

    @Override
    public final void onAdShown(NativeAdBase nativeAd) {
        if (placement != null) {
            placement.recordAdShown();
        }
    }
}
