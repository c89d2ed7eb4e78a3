/*
 * Activity launched in place of a notification's own PendingIntent: it loads a native ad, shows it
 * for a while, then sends the wrapped intent. onCreate checks the extras, connectivity and loader
 * readiness, builds the views and starts the load with $1 as listener, while $17 waits six
 * seconds. Load failure, timeout, back, header click and returning after an ad click all go
 * through sendAndFinish. Once an ad arrives, bindAd fills the views and schedules the header ($4)
 * and splash ($16) runnables. The inner classes read and write the package-visible fields
 * directly.
 */
package com.fenrolia.ui.ads;

import android.animation.AnimatorSet;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Space;
import android.widget.TextView;

import com.fenrolia.R;
import com.fenrolia.activity.BaseActivity;
import com.fenrolia.ads.AdEventReporter;
import com.fenrolia.ads.nativead.AdListener2;
import com.fenrolia.ads.nativead.AdMobNativeAd;
import com.fenrolia.ads.nativead.KikaNativeAd;
import com.fenrolia.ads.nativead.NativeAdBase;
import com.fenrolia.ads.nativead.NativeViewBinder;
import com.fenrolia.ads.placement.NativeLoadRequestBuilder;
import com.fenrolia.ads.placement.PlacementLoader;
import com.fenrolia.analytics.EventReporter;
import com.fenrolia.utility.RtlUtils;
import com.fenrolia.widgets.ImageViewEx;
import com.fenrolia.widgets.TwoBallRotationProgressBar;
import com.zenralix.doubleagent.utility.VirtualPackageManager;

/**
 * Also registered as a listener on the bound ad in bindAd, so clicks and impressions on it come
 * back to onAdClicked and onAdShown.
 */
public class NotificationProxyActivity extends BaseActivity implements AdListener2 {
    //Ad
    private NativeLoadRequestBuilder adLoader;
    /**
     * Created in onCreate with argument 2; it gates the load through isLoaderReady, runs the
     * request and records shown ads.
     */
    private PlacementLoader placementManager;
    private AdEventReporter adConfig;
    /**
     * Set only by the timeout in $17; $1 checks it so a late ad is ignored.
     */
    boolean adTimedOut;
    /**
     * Null until bindAd runs; $17, reportClick and the click handlers treat null as no ad shown.
     */
    NativeAdBase nativeAd;
    /**
     * Height-to-width ratio of the cover image, 9/16 = 0.5625; a 1080-pixel-wide screen gives a
     * 607-pixel cover.
     */
    private static float coverHeightRatio;
    //Notification
    private PendingIntent pendingIntent;
    /**
     * Set by onAdClicked so that the next time this activity resumes, it sends the notification
     * intent and finishes.
     */
    private boolean finishOnResume;
    private String packageName;
    private PackageInfo packageInfo;
    private VirtualPackageManager packageHelper;

    private String appLabel;

    // Views
    View adView;
    TextView headerText;
    FrameLayout adContainer;
    FrameLayout clickArea;
    ImageView iconImage;
    TextView titleText;
    private RatingBar ratingBar;
    TextView descriptionText;
    Button ctaButton;
    ImageViewEx coverImage;
    TextView bodyText;
    private ImageView badgeImage;
    private TextView adLabel;
    LinearLayout ratingContainer;
    ImageView backgroundImage;
    LinearLayout contentPanel;
    TwoBallRotationProgressBar loadingBar;

    // Splash views
    View splashView;
    /**
     * Splash sequence built by $16; it is null until then, so every cancel site checks it first.
     */
    AnimatorSet animatorSet;
    TextView progressText;
    TextView percentText;
    LinearLayout progressContainer;
    View progressTrackLeft;
    View progressTrackRight;

    private Space topSpacer;
    private Space titleSpacer;
    private Space ratingSpacer;
    private Space bodySpacer;
    private Space ctaSpacer;
    private Space bottomSpacer;
    private Space footerSpacer;

    static {
        coverHeightRatio = 9.0f / 16.0f;
    }

    public NotificationProxyActivity() {
        super();
        finishOnResume = false;
        adTimedOut = false;
    }

    /**
     * Early exits split two ways. A missing intent, pendingintent or package name calls finish
     * without sending anything. A lookup failure, no network, a loader that isn't ready or a setup
     * error calls sendAndFinish, so the notification still opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventReporter.trackScreen("event_notification_proxy_show");

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {

            this.placementManager = new PlacementLoader(this.getApplicationContext(), 2);

            // The key must match the extra written by createPendingIntent.
            pendingIntent = intent
                    .getParcelableExtra("pendingintent");
            if (this.pendingIntent == null) {
                finish();
            } else {
                this.packageName = intent
                        .getStringExtra("extra_packager_name");
                if (this.packageName != null) {

                    this.packageHelper = new VirtualPackageManager(this);
                    try {
                        this.packageInfo = this.packageHelper.getPackageInfo(
                                this.packageName, 0);
                        if (this.packageInfo != null) {
                            // Only the label is stored, for the header text; a null packageInfo
                            // leaves appLabel null.
                            this.packageInfo.applicationInfo.loadIcon(this.packageHelper.getHostPackageManager());
                            this.appLabel = this.packageInfo.applicationInfo.loadLabel(
                                    this.packageHelper.getHostPackageManager()).toString();
                        }
                    } catch (Exception e2) {
                        this.sendAndFinish();
                        return;
                    }

                    // With no active or connecting network, the ad step is skipped and the
                    // notification opens directly.
                    ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
                        this.sendAndFinish();
                        return;
                    }
                    if (!this.placementManager.isLoaderReady()) {
                        this.sendAndFinish();
                        EventReporter.trackNotificationAdShow(false);
                    } else {
                        try {
                            setContentView(R.layout.activity_notification_proxy);

                            loadingBar = (TwoBallRotationProgressBar) findViewById(R.id.loading_bar);
                            int colorFirst = getResources().getColor(R.color.first_ball_color);
                            int colorSecond = getResources().getColor(R.color.second_ball_color);
                            loadingBar.setOneBallColor(colorFirst);
                            loadingBar.setTwoBallColor(colorSecond);
                            loadingBar.setDistance((int) RtlUtils.dpToPx(20.0F));
                            loadingBar.setMaxRadius(RtlUtils.dpToPx(12.0F));
                            loadingBar.setMinRadius(RtlUtils.dpToPx(10.0F));

                            // The timeout is posted before the load starts, so it runs 6000 ms
                            // later whatever the load does; $17 acts only if no ad was bound.
                            contentPanel = (LinearLayout) findViewById(R.id.content_wrapper);
                            // Give up and open the notification if no ad arrived in time
                            contentPanel.postDelayed(new NotificationProxyActivity$17(this), 6000L);

                            //AdView
                            adContainer = (FrameLayout) findViewById(R.id.ad_container);
                            // The ad layout is inflated with no parent; it is attached to
                            // adContainer only in bindAd, after the ad has rendered into it.
                            adView = LayoutInflater.from(this).inflate(R.layout.native_ad_layout, null);

                            iconImage = (ImageView) adView.findViewById(R.id.ad_icon_image);
                            titleText = (TextView) adView.findViewById(R.id.ad_title_text);
                            ratingBar = (RatingBar) adView.findViewById(R.id.ad_rating_bar);
                            descriptionText = (TextView) adView.findViewById(R.id.ad_description_text);
                            ratingContainer = (LinearLayout) adView.findViewById(R.id.rating_view_container);
                            ctaButton = (Button) adView.findViewById(R.id.ad_cta_button);
                            bodyText = (TextView) adView.findViewById(R.id.ad_body_text);
                            badgeImage = (ImageView) adView.findViewById(R.id.ad_badge_image);

                            backgroundImage = (ImageView) findViewById(R.id.content_background_image);
                            coverImage = (ImageViewEx) adView.findViewById(R.id.ad_cover_image);
                            adLabel = (TextView) adView.findViewById(R.id.ad_label);

                            splashView = adView.findViewById(R.id.splash_view);
                            progressTrackLeft = adView.findViewById(R.id.progress_bar_left);
                            progressTrackRight = adView.findViewById(R.id.progress_bar_right);
                            progressText = (TextView) adView.findViewById(R.id.progress_text);
                            percentText = (TextView) adView.findViewById(R.id.percent_text);
                            progressContainer = (LinearLayout) adView.findViewById(R.id.progress_container);

                            int screenWidth = getResources().getDisplayMetrics().widthPixels;
                            int screenHeight = getResources().getDisplayMetrics().heightPixels;
                            // Screens 800 pixels tall or less keep the title and description to
                            // one centered, ellipsized line each.
                            if (screenHeight <= 800) {
                                titleText.setMaxLines(1);
                                titleText.setSingleLine(true);
                                titleText.setGravity(Gravity.CENTER);
                                titleText.setEllipsize(TextUtils.TruncateAt.END);

                                descriptionText.setMaxLines(1);
                                descriptionText.setSingleLine(true);
                                descriptionText.setGravity(Gravity.CENTER);
                                descriptionText.setEllipsize(TextUtils.TruncateAt.END);
                            }

                            // Cover height follows the screen width through coverHeightRatio, not
                            // the view's own measured width.
                            int coverImageHeight = (int) (screenWidth * coverHeightRatio);
                            ViewGroup.LayoutParams coverLp = coverImage.getLayoutParams();
                            coverLp.height = coverImageHeight;

                            coverImage.setLayoutParams(coverLp);

                            topSpacer = (Space) adView.findViewById(R.id.ad_top_spacer);
                            titleSpacer = (Space) adView.findViewById(R.id.ad_title_spacer);
                            ratingSpacer = (Space) adView.findViewById(R.id.ad_rating_spacer);
                            bodySpacer = (Space) adView.findViewById(R.id.ad_body_spacer);
                            ctaSpacer = (Space) adView.findViewById(R.id.ad_cta_spacer);
                            bottomSpacer = (Space) adView.findViewById(R.id.cta_to_bottom_spacer);
                            footerSpacer = (Space) adView.findViewById(R.id.ad_btm_spacer);

                            headerText = (TextView) findViewById(R.id.header_text);
                            headerText.setText(getString(R.string.read_message_from_btn, this.appLabel));

                            this.adConfig = new AdEventReporter();
                            RtlUtils.runAfterLayout(this.loadingBar, new NotificationProxyActivity$18(this));
                            // $1 receives the load result; onDestroy unsets this listener with
                            // setListener(null).
                            this.adLoader = new NativeLoadRequestBuilder().setListener(new NotificationProxyActivity$1(this));
                            this.placementManager.load(this.adLoader.build());
                        } catch (Exception e) {
                            this.sendAndFinish();
                            EventReporter.trackNotificationAdShow(false);
                            return;
                        }
                    }
                } else {
                    finish();
                }

            }
        }
    }

    /**
     * Because of synchronized and nulling pendingIntent after a successful send, the intent goes
     * out at most once even when several exit paths fire, such as the timeout and a back press;
     * later calls only finish.
     */
    final synchronized void sendAndFinish() {
        try {
            if (pendingIntent != null) {
                this.pendingIntent.send();
                this.pendingIntent = null;
            }
            finish();
        } catch (Exception e) {
            // A failed send, e.g. PendingIntent.CanceledException, still closes the activity.
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Called from $1 with the first loaded ad. It fills the title, body and CTA and renders the ad
     * into adView. It then adjusts the app-only widgets, registers views with the ad, wires the
     * touch delegates and the tap classifier, and sets up the backdrop. Finally it schedules the
     * header runnable at 1.2 s and the splash at 2 s.
     */
    public final void bindAd(NativeAdBase ad) {
        this.nativeAd = ad;
        this.nativeAd.addListener(this.adConfig);
        // Registering the activity makes onAdClicked and onAdShown fire for this ad.
        this.nativeAd.addListener(this);

        badgeImage.setVisibility(View.VISIBLE);
        bodyText.setVisibility(View.VISIBLE);
        ctaButton.setVisibility(View.VISIBLE);

        this.titleText.setText(this.nativeAd.getTitle());
        this.descriptionText.setText(this.nativeAd.getBody());

        NativeViewBinder nativeViewBinder = new NativeViewBinder()
                .setIconView(iconImage)
                .setImageView(coverImage)
                .setCallToActionView(ctaButton);

        View adViewParent = this.nativeAd.renderView(this, adView);

        // Clearing the container first means only the freshly rendered ad view is shown in it.
        adContainer.removeAllViews();
        adContainer.addView(adViewParent);

        this.nativeAd.getMediaView();
        // The ad label is hidden for AdMobNativeAd and shown for KikaNativeAd; other kinds keep
        // the layout's default.
        if (nativeAd instanceof AdMobNativeAd) {
            adLabel.setVisibility(View.GONE);
        }
        if (nativeAd instanceof KikaNativeAd) {
            adLabel.setVisibility(View.VISIBLE);
        }

        // App ads show the rating bar; a missing or non-positive star rating falls back to 4.0,
        // e.g. a rating of 0 displays four stars.
        if (this.nativeAd.isAppAd()) {
            ratingBar.setVisibility(View.VISIBLE);
            if(nativeAd.getStarRating() != null){
                float starRating = (float) nativeAd.getStarRating().getRating();
                if (starRating > 0) {
                    ratingBar.setRating(starRating);
                } else {
                    ratingBar.setRating(4.0F);
                }
            }else{
                ratingBar.setRating(4.0F);
            }

        } else {
            // Non-app ads drop the rating and body rows and their spacers, and the remaining
            // spacer weights are reset to share the freed height.
            ratingContainer.setVisibility(View.GONE);
            bodyText.setVisibility(View.GONE);

            ratingSpacer.setVisibility(View.GONE);
            bodySpacer.setVisibility(View.GONE);

            LinearLayout.LayoutParams topSpacerLp = (LinearLayout.LayoutParams) topSpacer.getLayoutParams();
            topSpacerLp.weight = 42;

            LinearLayout.LayoutParams titleSpacerLp = (LinearLayout.LayoutParams) titleSpacer.getLayoutParams();
            titleSpacerLp.weight = 73;

            LinearLayout.LayoutParams ctaSpacerLp = (LinearLayout.LayoutParams) ctaSpacer.getLayoutParams();
            ctaSpacerLp.weight = 73;

            LinearLayout.LayoutParams bottomSpacerLp = (LinearLayout.LayoutParams) bottomSpacer.getLayoutParams();
            bottomSpacerLp.weight = 73;

            LinearLayout.LayoutParams footerSpacerLp = (LinearLayout.LayoutParams) footerSpacer.getLayoutParams();
            footerSpacerLp.weight = 90;
        }

        this.nativeAd.registerViews(adViewParent,
                nativeViewBinder);

        this.ctaButton.setText(this.nativeAd.getCallToAction());
        this.nativeAd.registerView(this.ctaButton);
        this.nativeAd.addListener(this.adConfig);

        // clickArea belongs to the activity layout, not adView, so it is looked up on the
        // activity.
        clickArea = (FrameLayout) findViewById(R.id.viewId_clickable);

        // Both delegates need laid-out hit rectangles, so $11 and $12 set them after layout; each
        // widens the CTA button's touch target to a whole area.
        RtlUtils.runAfterLayout(clickArea, new NotificationProxyActivity$11(this));

        RtlUtils.runAfterLayout(adView, new NotificationProxyActivity$12(this));

        // $13 only reports the tap category and leaves the click to the button.
        ctaButton.setOnTouchListener(new NotificationProxyActivity$13(this));


        // The old cover and background are reset before installing $14, so the backdrop is rebuilt
        // from this ad's cover.
        if (coverImage.getDrawable() != null) {
            coverImage.setImageDrawable(null);
        }
        backgroundImage.setBackgroundResource(R.color.card_background);

        coverImage.setSetImageCallback(new NotificationProxyActivity$14(this));

        try {
            // a_2.a gets a null bitmap here, with $15 as callback; anything it throws leaves a
            // one-layer solid backdrop.
            android.support.v4.b.a.a_2.a(null, backgroundImage, new NotificationProxyActivity$15(this));
        } catch (Throwable e) {
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{new ColorDrawable(Color.parseColor("#313131"))});
            backgroundImage.setImageDrawable(layerDrawable);
        }

        // The header, the in-screen way to the notification, is revealed and made clickable by $4
        // after 1200 ms.
        headerText.postDelayed(new NotificationProxyActivity$4(this), 1200);


        // The show is reported as successful once binding gets this far; the failure paths report
        // false.
        EventReporter.trackNotificationAdShow(true);

        // The splash in $16 starts 2000 ms after binding.
        adContainer.postDelayed(new NotificationProxyActivity$16(this), 2000);

        iconImage.setClickable(false);
        coverImage.setClickable(false);
    }

    /**
     * Calls clearListeners on the bound ad, unsets the loader listener and stops the loading bar
     * animation; each step is guarded because an early exit from onCreate can leave the field
     * null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.nativeAd != null) {
            this.nativeAd.clearListeners();
        }
        if (this.adLoader != null) {
            this.adLoader.setListener(null);
        }
        if (this.loadingBar != null) {
            this.loadingBar.stopAnimator();
        }
    }

    /**
     * Back cancels the splash and reports the back click with the ad's details if one is bound. It
     * still opens the notification through sendAndFinish after the default finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        if (nativeAd != null) {
            EventReporter.trackBackNotificationClick(nativeAd.getSocialContext(), nativeAd.getAdKind().getOrdinal());
        }
        this.sendAndFinish();
    }

    /**
     * Only flags the click; the notification opens in onResume, once this screen comes back to the
     * front.
     */
    @Override
    public final void onAdClicked(NativeAdBase ad) {
        this.finishOnResume = true;
    }

    @Override
    public final void onAdShown(NativeAdBase ad) {
        // The impression starts this placement's show interval (AdShowGuard).
        this.placementManager.recordAdShown();
    }

    /**
     * Builds the PendingIntent that replaces a notification's own: an explicit intent to this
     * activity carrying the original as pendingintent, plus the package name.
     */
    public static PendingIntent createPendingIntent(Context context, int id, String packageName, int userId, String tag, PendingIntent sourcePendingIntent) {
        Intent intent = new Intent().setComponent(new ComponentName(context.getPackageName(), NotificationProxyActivity.class.getName()));
        // The action differs per id, package, user and tag, so Intent.filterEquals tells
        // notifications apart, and FLAG_UPDATE_CURRENT with request code 0 does not overwrite
        // another notification's extras; e.g. id 7, package pkg, user 0 and tag chat give
        // 7_pkg_0_chat.
        intent.setAction(String.format("%d_%s_%d_%s", id, packageName, userId, tag));
        intent.putExtra("pendingintent", sourcePendingIntent);
        intent.putExtra("extra_packager_name", packageName);

        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Reports a click of the given category ("cta", "widgets" or "outside" from $13) only when an
     * ad is bound.
     */
    void reportClick(String type) {
        if (nativeAd != null)
            EventReporter.trackNotificationAdClick(type,
                    nativeAd.getSocialContext(), nativeAd.getAdKind().getOrdinal());
    }

    /**
     * Runs on every resume but acts only after onAdClicked has set finishOnResume; the first
     * resume after onCreate passes through.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (finishOnResume) {
            if (animatorSet != null && animatorSet.isRunning()) {
                animatorSet.cancel();
            }
            sendAndFinish();
        }
    }
}
