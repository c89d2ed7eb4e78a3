/*
 * Splash screen that serves as the SplashView for a SplashPresenter built in onCreate. It shows a
 * timed progress bar and a two-ball loading animation, and the view methods set the text and
 * background image and hand off a deferred action. Both animations are stopped in onDestroy.
 */
package com.fenrolia.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrolia.R;
import com.fenrolia.activity.BaseActivity;
import com.fenrolia.analytics.EventReporter;
import com.fenrolia.utility.RtlUtils;
import com.fenrolia.widgets.TwoBallRotationProgressBar;
import com.zenralix.doubleagent.utility.ConfigPreferences;

/**
 * 开屏页实现
 */
public final class SplashActivity extends BaseActivity implements SplashView {
    TwoBallRotationProgressBar loadingBar;
    private RelativeLayout rootLayout;
    private TextView messageView;
    private ProgressBar progressBar;
    private ObjectAnimator progressAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);

        rootLayout = (RelativeLayout) findViewById(R.id.splash_root_layout);
        loadingBar = (TwoBallRotationProgressBar) findViewById(R.id.loadingbar);
        messageView = (TextView) findViewById(R.id.label_text_progress);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // Progress is driven by time, not by loading: it climbs from 0 to 10000 over 6 seconds,
        // about 1667 per second.
        progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, 10000);
        progressAnimator.setDuration(6000);
        loadingBar.setDistance((int) RtlUtils.dpToPx(30f));
        loadingBar.setMaxRadius(RtlUtils.dpToPx(20f));
        loadingBar.setMinRadius(RtlUtils.dpToPx(18f));
        new SplashPresenter(this);
        EventReporter.trackScreen("event_splash_on_show");
        progressAnimator.start();
        // The ball animation starts only after loadingBar has been laid out.
        RtlUtils.runAfterLayout(loadingBar, new Runnable() {
            @Override
            public void run() {
                loadingBar.startAnimator();
            }
        });

        /** 记录版本号 **/
        if (ConfigPreferences.getInstance().getIntDefault("version_code") <= 0) {
            ConfigPreferences.getInstance().putInt2("version_code", 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingBar.stopAnimator();
        progressAnimator.cancel();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showText(String text) {
        messageView.setText(text);
    }

    @Override
    public void showImage(Bitmap image) {
        // A null image falls back to the bundled splash drawable.
        if (image != null) {
            rootLayout.setBackgroundDrawable(new BitmapDrawable(image));
        } else {
            rootLayout.setBackgroundResource(R.drawable.splash);
        }
    }

    @Override
    public void postAction(Runnable runnable) {
        // The runnable is handed to the loading bar's endAnimator rather than run here.
        loadingBar.endAnimator(runnable);
    }
}
