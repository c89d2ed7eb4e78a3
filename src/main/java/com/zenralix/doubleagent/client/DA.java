package com.zenralix.doubleagent.client;

import com.fenrolia.R;

/** The host's resources that the container's notifications use, under the names the container gives them. */
final class DA {
    static final class layout {
        static final int rebuild_compat = R.layout.rebuild_compat;
        static final int ig_notification_image_with_clickable_layout = R.layout.ig_notification_image_with_clickable_layout;
        static final int ig_notification_simple_image_layout = R.layout.ig_notification_simple_image_layout;
        static final int ig_notification_wrap_image_with_clickable_layout = R.layout.ig_notification_wrap_image_with_clickable_layout;
        static final int ig_notification_wrap_simple_image_layout = R.layout.ig_notification_wrap_simple_image_layout;
    }

    static final class id {
        static final int proxy_content = R.id.proxy_content;
        static final int proxy_background = R.id.proxy_background;
        static final int notification_content_image = R.id.notification_content_image;
    }
}
