/* Stand-in for Google Mobile Ads' native content ad: the headline, body and image a test handed in. */
package com.google.android.gms.ads.formats;

import java.util.ArrayList;
import java.util.List;

public class g {
    private final String headline;
    private final String body;
    private final List<b> images = new ArrayList<>();

    public g(String headline, String body, String imageUrl) {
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

    public b e() {
        return null;
    }

    public CharSequence f() {
        return null;
    }

    public CharSequence g() {
        return body;
    }

    /** Destroys the ad: nothing is held. */
    public void h() {
    }
}
