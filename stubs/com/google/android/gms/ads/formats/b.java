/* Stand-in for Google Mobile Ads' native ad image: its URI, and no drawable since nothing is fetched. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public class b {
    private final Uri uri;

    b(String url) {
        this.uri = Uri.parse(url);
    }

    public Drawable a() {
        return null;
    }

    public Uri b() {
        return uri;
    }
}
