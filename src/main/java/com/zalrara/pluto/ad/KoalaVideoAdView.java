/*
 * Shows a web-based video ad inside a RelativeLayout, with a transparent close button on top.
 * loadISVideoAd builds the button and WebView, loads a URL built from the app's version name,
 * advertising ID and package name, and sets a timeout flag that onPageFinished clears. A delayed
 * task checks that flag after AdConstants.requestTimeout and reports the ad closed if the page has
 * not finished by then. Any exception during setup also reports a close. destroyVideoView pauses
 * and destroys the WebView if one was created.
 */
package com.zalrara.pluto.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalrara.pluto.async.PeriodicTask;
import com.xinmei.adsdk.config.AdConstants;
import com.xinmei.adsdk.core.AdvertisingIdUtils;
import com.xinmei.adsdk.core.ThreadHandlers;
import com.xinmei.adsdk.nativeads.NativeAdRequest;
import com.xinmei.adsdk.nativeads.VideoAdListener;

public class KoalaVideoAdView extends RelativeLayout {
    private WebView mWebView;
    private Button mCloseBtn;
    private Context mContext;
    /**
     * True from just before the page load starts until onPageFinished runs; the timeout task reads
     * it to decide whether loading took too long.
     */
    private boolean adLoadTimeoutFlag = false;
    private static final String IS_VIDEO_URL = "https://api.videoads.example/api/video";

    public KoalaVideoAdView(Context context) {
        super(context);
        mContext = context;
    }

    public KoalaVideoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    final boolean isAdLoadTimeout() {
        return adLoadTimeoutFlag;
    }

    private void setAdLoadTimeoutFlag(boolean adLoadTimeoutFlag) {
        this.adLoadTimeoutFlag = adLoadTimeoutFlag;
    }

    public void loadISVideoAd(NativeAdRequest mAdRequest, VideoAdListener mAdListener) {
        try {
            final VideoAdListener listener = mAdListener;
            mCloseBtn = new Button(mContext);
            // Alpha 0 hides the button background so only its white text shows over the web
            // content.
            mCloseBtn.getBackground().setAlpha(0);
            mCloseBtn.setTextColor(Color.parseColor("#FFFFFF"));
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            new CloseButtonHandler(mCloseBtn, "close", KoalaVideoAdView.this,
                    mAdListener);
            // If the flag is still set when this runs, the page never finished loading, so the
            // listener is told the ad closed instead of waiting forever.
            Runnable timeoutTask = new Runnable() {
                @Override
                public void run() {
                    if (isAdLoadTimeout()) {
                        listener.onAdClosed();
                    }
                }
            };
            mWebView = new WebView(mContext);
            // JS支持
            mWebView.getSettings().setJavaScriptEnabled(true);
            new VideoAdListener() {
                @Override
                public void onAdClosed() {
                    PeriodicTask.postAdClosed(listener);
                }
            };
            // Page scripts can reach a VideoJsInterface instance under the name videoListener.
            mWebView.addJavascriptInterface(new VideoJsInterface(), "videoListener");

            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Clearing the flag here makes the pending timeout task do nothing.
                    setAdLoadTimeoutFlag(false);
                }
            });
            // GAID
            String versionName = "";
            String packageName = "";
            // If package info cannot be read, both values stay empty strings and the load still
            // goes ahead.
            try {
                PackageManager manager = mContext.getPackageManager();
                PackageInfo info = manager.getPackageInfo(
                        mContext.getPackageName(), 0);
                versionName = info.versionName;
                packageName = info.packageName;
            } catch (Exception ignore) {
            }
            String gaid = AdvertisingIdUtils.getGaid(mContext);
            // A missing advertising ID is sent as an empty gaid parameter rather than the text
            // null.
            if (gaid == null) {
                gaid = "";
            }
            // For version 1.2 and package a.b this yields
            // ?version_code=1.2&gaid=<id>&bundle_id=a.b appended to the base URL.
            String adUrl = IS_VIDEO_URL + "?version_code=" + versionName + "&gaid="+ gaid + "&bundle_id=" + packageName;

            // Set before loadUrl so the flag is already true by the time onPageFinished can clear
            // it.
            setAdLoadTimeoutFlag(true);
            mWebView.loadUrl(adUrl);
            LayoutParams webParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webParams.addRule(CENTER_IN_PARENT);
            mWebView.setLayoutParams(webParams);
            addView(mWebView);

            ThreadHandlers.getNormalHandler().postDelayed(timeoutTask,
                    AdConstants.requestTimeout);
            // Added after the WebView so the button is drawn above the page.
            addView(mCloseBtn, params);
        } catch (Exception e) {
            // Setup failures are reported to the listener as a close instead of being thrown to
            // the caller.
            PeriodicTask.postAdClosed(mAdListener);
        }

    }

    @SuppressLint("NewApi")
    public void destroyVideoView() {
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.destroy();
        }
    }
}
