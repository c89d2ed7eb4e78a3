package com.fenrolia.ui;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.b.a.a_2;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.fenrolia.R;
import com.fenrolia.activity.BaseActivity;
import com.fenrolia.analytics.EventReporter;
import com.fenrolia.api.ApiGroupClient;
import com.fenrolia.utility.DeviceUtils;
import com.fenrolia.utility.RtlUtils;

/**
 * About page
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private TextView versionText;
    private TextView privacyPolicyView;
    private TextView termsView;
    private TextView copyrightText;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setActionBarTitle(getString(R.string.about));

        PackageInfo packageInfo = a_2.b(this, getPackageName());
        versionText = (TextView) findViewById(R.id.about_version);
        // The about_version string is formatted with the versionName of the PackageInfo returned
        // just above.
        versionText.setText(getString(R.string.about_version, packageInfo.versionName));
        versionText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                // The press is consumed even when debug mode is off, so nothing else reacts to a
                // long press on this view.
                if (DeviceUtils.isDebugMode()) {
                    // The details are joined as one "Label:value" line each, ending with the text
                    // returned by ApiGroupClient.dumpApiGroupList.
                    StringBuffer sb = new StringBuffer();
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    sb.append("ScreenWidth:").append(displayMetrics.widthPixels).append("\n");
                    sb.append("ScreenHeight:").append(displayMetrics.heightPixels).append("\n");
                    sb.append("ScreenDensity:").append(displayMetrics.density).append("\n");
                    sb.append("DensityDPI:").append(displayMetrics.densityDpi).append("\n");
                    sb.append("VersionName:1.0.3565\n");
                    sb.append("VersionCode:1\n");
                    sb.append("CommitHash:3e3e5fe40d8c7e7aa40a70f37ef70739e4e0506c\n");
                    sb.append("Channel:B1\n");
                    sb.append("UserDimen:").append(EventReporter.getUserDimension(AboutActivity.this)).append("\n");
                    sb.append("VersionTag:\n");
                    sb.append("AndroidID:").append(DeviceUtils.getAndroidId(AboutActivity.this))
                            .append("\n");
                    sb.append("IMEI:").append(DeviceUtils.getImei(AboutActivity.this)).append("\n");
                    sb.append("Build.MANUFACTURER:").append(Build.MANUFACTURER).append("\n");
                    sb.append("Build.MODEL:").append(Build.MODEL).append("\n");
                    sb.append("Build.PRODUCT:").append(Build.PRODUCT).append("\n");
                    sb.append("Build.VERSION.RELEASE:").append(Build.VERSION.RELEASE).append("\n");
                    sb.append("Build.VERSION.SDK_INT:").append(Build.VERSION.SDK_INT).append("\n");
                    sb.append(ApiGroupClient.dumpApiGroupList(AboutActivity.this));

                    // The StringBuffer is passed directly, since setMessage takes a CharSequence.
                    new AlertDialog.Builder(AboutActivity.this).setMessage(sb).show();
                }
                return true;
            }
        });
        privacyPolicyView = (TextView) findViewById(R.id.about_privacy_policy);
        privacyPolicyView.setOnClickListener(this);

        termsView = (TextView) findViewById(R.id.about_terms);
        termsView.setOnClickListener(this);

        copyrightText = (TextView) findViewById(R.id.about_copyright);
        copyrightText.setText(getResources().getString(R.string.about_copyright,
                                                       getResources().getString(R.string.app_name)));

        // Called last, after the layout and all views are set up.
        applyWindowBackground();
    }

    @Override
    public void onClick(View v) {
        // Compared by reference with the stored views, so only these two views are handled; any
        // other view that uses this listener does nothing.
        if (privacyPolicyView == v) {
            EventReporter.trackDeviceInfo("event_click_about_privacy_policy");
            RtlUtils.openUrl(this, getString(R.string.url_privacy_policy));
        } else if (termsView == v) {
            EventReporter.trackDeviceInfo("event_click_about_terms");
            RtlUtils.openUrl(this, getString(R.string.url_terms));
        }
    }
}
