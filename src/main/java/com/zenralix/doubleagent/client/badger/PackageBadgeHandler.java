/*
 * Maps ContentValues with "package", "class" and "badgecount" keys onto a BadgeModel.
 * SyncManager.updateBadge then normalizes it and writes it for the current user.
 */
package com.zenralix.doubleagent.client.badger;

import android.content.ContentValues;

public final class PackageBadgeHandler implements BadgeHandler {
    @Override
    public final void handle(final ContentValues values) {
        if (values != null) {
            final BadgeModel model = new BadgeModel();
            model.setPackageName(values.getAsString("package"));
            model.setClassName(values.getAsString("class"));
            // A missing or unconvertible "badgecount" gives null from getAsInteger. The count then
            // keeps its default 0.
            final Integer badgeCount = values.getAsInteger("badgecount");
            if (badgeCount != null) {
                model.setBadgeCount(badgeCount);
            }
            SyncManager.updateBadge(model);
        }
    }
}
