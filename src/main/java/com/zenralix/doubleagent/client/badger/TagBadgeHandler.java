/*
 * Builds a BadgeModel from ContentValues that carry only a "tag" and a "count". updateBadge must
 * then derive the package by splitting the tag.
 */
package com.zenralix.doubleagent.client.badger;

import android.content.ContentValues;

public final class TagBadgeHandler implements BadgeHandler {
    @Override
    public final void handle(final ContentValues values) {
        if (values != null) {
            final BadgeModel model = new BadgeModel();
            // The tag goes into the class name. Only a "pkg/cls" tag yields a package; a tag
            // without a slash leaves the package null.
            model.setClassName(values.getAsString("tag"));
            final Integer badgeCount = values.getAsInteger("count");
            if (badgeCount != null) {
                model.setBadgeCount(badgeCount);
            }
            SyncManager.updateBadge(model);
        }
    }
}
