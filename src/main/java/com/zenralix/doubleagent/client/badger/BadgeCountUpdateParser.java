/*
 * Supplies the package, integer count and class extra keys that parseIntent reads for the
 * BADGE_COUNT_UPDATE broadcast.
 */
package com.zenralix.doubleagent.client.badger;

public final class BadgeCountUpdateParser extends BadgeParser {

    //android.intent.action.BADGE_COUNT_UPDATE
    @Override
    public final String getPackageExtra() {
        return "badge_count_package_name";
    }

    @Override
    public final String getCountExtra() {
        return "badge_count";
    }

    @Override
    public final String getClassExtra() {
        return "badge_count_class_name";
    }
}
