/*
 * Reacts to status broadcasts about the package named by R.string.pkg_dualapp by loading or
 * destroying the shared NativeAdBanner. A "show" status loads an ad and a "hide" status destroys
 * the banner, and each broadcast is handled on its own with no state carried between them.
 */
package com.fenrolia.receiver;

import android.content.Context;
import android.content.Intent;

import com.fenrolia.DAApp;
import com.fenrolia.R;
import com.fenrolia.ui.ads.NativeAdBanner;
import com.fenrolia.utility.DeviceUtils;

public class DualAPPStatusReceiver extends BaseReceiver {
    public static String ACTION_SHOW = "show";
    public static String ACTION_HIDE = "hide";
    public static String EXTRA_STATUS = "status";
    public static String EXTRA_PACKAGE_NAME = "packageName";
    public static String EXTRA_CLASS_NAME = "className";

    public static String ACTIVITY_STATUS_ACTION = "android.intent.action.ACTIVITY_STATUS";
    /**
     * Overwritten from every broadcast's extras, so these only ever hold the values from the most
     * recent intent.
     */
    private String targetPackage;
    private String targetClass;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;
        String status = intent.getStringExtra(EXTRA_STATUS);
        // A broadcast without the status extra is ignored entirely, before any fields are touched.
        if (status == null)
            return;
        targetPackage = intent.getStringExtra(EXTRA_PACKAGE_NAME);
        targetClass = intent.getStringExtra(EXTRA_CLASS_NAME);

        // Only "show" also needs a class name; "hide" below checks just the package.
        if (status.equals(ACTION_SHOW) && targetPackage != null && targetClass != null
            && targetPackage.equals(DAApp.getInstance().getString(R.string.pkg_dualapp))) {
            // The ad loads when ad removal is off, or when it is on but the first entry of the
            // permission-check result for the dual-space permission is true.
            if (!DAApp.getInstance().getResources().getBoolean(R.bool.remove_ad) || DeviceUtils
                .checkPermissions(DAApp.getInstance(), DAApp.getInstance().getUserId(),
                    new String[] { DAApp.getInstance().getString(R.string.permission_dualspace) })[0]) {
                NativeAdBanner.getInstance().loadAd();
            }
        }

        if (status.equals(ACTION_HIDE) && targetPackage != null
            && targetPackage.equals(DAApp.getInstance().getString(R.string.pkg_dualapp))) {
            NativeAdBanner.getInstance().destroy();
        }
    }
}
