/* Stand-in for Google Mobile Ads' native app install ad: the headline, body and image a test handed in. */
package com.google.android.gms.ads.formats;

import java.util.ArrayList;
import java.util.List;

public class e {
    private final String headline;
    private final String body;
    private final List<b> images = new ArrayList<>();

    public e(String headline, String body, String imageUrl) {
        this.headline = headline;
        this.body = body;
        if (imageUrl != null) {
            images.add(new b(imageUrl));
        }
    }

    public CharSequence b() {
        return headline;
    }

    public List c() {
        return images;
    }

    public CharSequence d() {
        return body;
    }

    public b e() {
        return null;
    }

    public CharSequence f() {
        return null;
    }

    public Double g() {
        return null;
    }

    /** Destroys the ad: nothing is held. */
    public void j() {
    }
}
