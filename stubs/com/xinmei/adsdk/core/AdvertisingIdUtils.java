/* Stand-in for the Kika ad SDK's advertising id reader: without Google Play services there is no id. */
package com.xinmei.adsdk.core;

import android.content.Context;

public class AdvertisingIdUtils {
    public static String getGaid(Context context) {
        return null;
    }
}
