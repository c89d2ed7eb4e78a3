/*
 * Stand-in for the Kika ad SDK's native ad (obfuscated name): the title, body and 1200x628 image URL
 * it was made with (the image also serves as its icon); the other assets are absent.
 */
package com.xinmei.adsdk.nativeads;

import java.util.HashMap;
import java.util.Map;

public class c {
    private final String title;
    private final String body;
    private final Map<String, String> images = new HashMap<>();

    public c(String title, String body, String imageUrl) {
        this.title = title;
        this.body = body;
        if (imageUrl != null) {
            images.put("1200x628", imageUrl);
        }
    }

    public String p() {
        return title;
    }

    public String g() {
        return body;
    }

    public Map e() {
        return images;
    }

    public String d() {
        return null;
    }

    /** The icon: the image the ad was made with. */
    public String h() {
        return images.get("1200x628");
    }

    public String i() {
        return null;
    }

    public String m() {
        return null;
    }

    public String n() {
        return null;
    }
}
