/*
 * Turns ContentValues with "package", "class" and "badgecount" keys into a BadgeModel and hands it
 * to SyncManager.updateBadge, which normalizes it and records it.
 */
package com.zenralix.doubleagent.client.badger;

import android.content.ContentValues;

public final class LegacyPackageBadgeHandler implements BadgeHandler {
    @Override
    public final void handle(ContentValues values) {
        if (values != null) {
            final BadgeModel model = new BadgeModel();
            model.setPackageName(values.getAsString("package"));
            model.setClassName(values.getAsString("class"));
            // getAsInteger returns null when the key is absent or cannot be converted. The count
            // then stays 0.
            final Integer badgeCount = values.getAsInteger("badgecount");
            if (badgeCount != null) {
                model.setBadgeCount(badgeCount);
            }
            SyncManager.updateBadge(model);
        }
    }
}
