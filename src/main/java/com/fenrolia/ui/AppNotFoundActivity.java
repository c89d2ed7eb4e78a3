/*
 * Screen that implements AppNotFoundView and is driven by an AppNotFoundPresenter. The presenter
 * gets both buttons' clicks and calls back into showLoading, hideLoading and showAd to update the
 * icon, message and primary button. Screen entry and back presses are logged to analytics.
 */
package com.fenrolia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrolia.R;
import com.fenrolia.activity.BaseActivity;
import com.fenrolia.ads.nativead.NativeAdBase;
import com.fenrolia.analytics.EventReporter;

/**
 * App not found UI.
 */
public final class AppNotFoundActivity extends BaseActivity implements AppNotFoundView {
    
    private AppNotFoundPresenter presenter;
    
    private AppCompatButton secondaryButton;
    private AppCompatButton primaryButton;
    private TextView messageView;
    private ImageView iconView;
    /**
     * Kept only so that onDestroy can clear the listeners of the ad that showAd registered.
     */
    private NativeAdBase adView;
    
    /**
     * Builds an explicit intent with no extras; the screen reads nothing from its intent.
     */
    public static Intent createIntent(final Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AppNotFoundActivity.class);
        return intent;
    }
    
    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_app_not_found);
        
        secondaryButton = (AppCompatButton) findViewById(R.id.button_secondary_action);
        primaryButton = (AppCompatButton) findViewById(R.id.button_primary_action);
        messageView = (TextView) findViewById(R.id.textview_message);
        iconView = (ImageView) findViewById(R.id.imageview_icon);
        
        // Built after the views are found, because it becomes their click listener and may call
        // the view methods below.
        presenter = new AppNotFoundPresenter(this, getApplicationContext());
        primaryButton.setOnClickListener(presenter);
        secondaryButton.setOnClickListener(presenter);
        
        EventReporter.trackScreen("event_app_not_found");
    }
    
    @Override
    public final Activity getActivity() {
        return this;
    }
    
    @Override
    public final void showLoading() {
        // Swaps the icon for the loading drawable; hideLoading never sets it back.
        iconView.setImageResource(R.drawable.animate_loading);
    }
    
    @Override
    public final void hideLoading() {
        String message = getString(R.string.dualapp_name);
        // The message is the get_third_party_apps_to_dual string with the dualapp_name string
        // filled in.
        messageView.setText(getString(R.string.get_third_party_apps_to_dual, message));
    }
    
    @Override
    public final void showAd(final NativeAdBase adBase) {
        // The ad is attached to the primary button, which keeps the presenter as its click
        // listener from onCreate.
        adBase.registerView(primaryButton);
        adView = adBase;
    }
    
    @Override
    protected final void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.clearListeners();
        }
    }
    
    @Override
    public final void onBackPressed() {
        EventReporter.trackScreen("event_app_not_found_on_back_pressed");
        super.onBackPressed();
    }
}
