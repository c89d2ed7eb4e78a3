package com.fenrolia.ads.nativead;

/**
 * An ad image: its URL and size in pixels (0 when not known).
 */
public final class AdImage {
    private final String url;
    private final int width;
    private final int height;

    public AdImage(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public final String getUrl() {
        return url;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
