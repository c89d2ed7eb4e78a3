/*
 * Fluent holder for a layout's icon, title, image and call-to-action views, passed to
 * registerViews so an ad can bind its content. Each setter returns the same binder for chaining.
 * The fields are package-private, so ad classes in this package read them directly.
 */
package com.fenrolia.ads.nativead;

import android.view.View;

@SuppressWarnings({"unused"})
public final class NativeViewBinder {

    View iconView;
    View titleView;
    View imageView;
    View callToActionView;

    public final NativeViewBinder setIconView(View iconView) {
        this.iconView = iconView;
        return this;
    }

    public final NativeViewBinder setTitleView(View titleView) {
        this.titleView = titleView;
        return this;
    }

    public final NativeViewBinder setImageView(View imageView) {
        this.imageView = imageView;
        return this;
    }

    public final NativeViewBinder setCallToActionView(View callToActionView) {
        this.callToActionView = callToActionView;
        return this;
    }
}
