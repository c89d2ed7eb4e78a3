/* Stand-in for the Kika ad SDK's request (obfuscated name): it keeps the unit id and the options set. */
package com.xinmei.adsdk.nativeads;

public class b {
    public final String adId;
    public String option;
    public String imageSize;
    public String packageName;

    b(String adId) {
        this.adId = adId;
    }

    /** An option such as "w100". */
    public b e(String value) {
        this.option = value;
        return this;
    }

    /** The creative size asked for, such as "1200x628". */
    public b b(String size) {
        this.imageSize = size;
        return this;
    }

    public b c(String packageName) {
        this.packageName = packageName;
        return this;
    }
}
