/* Stand-in for the Kika ad SDK's server-side config. With no server config, ads may come at any hour. */
package com.xinmei.adsdk.config;

public class AdConfig {
    public static int getPlutoAdStartHour() {
        return 0;
    }

    public static int getPlutoAdEndHour() {
        return 24;
    }
}
