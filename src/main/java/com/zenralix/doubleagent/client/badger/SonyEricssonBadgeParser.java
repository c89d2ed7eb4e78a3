/*
 * Reads the Sony Ericsson badge update. The count comes from the message extra as text, alongside
 * the package and activity name extras.
 */
package com.zenralix.doubleagent.client.badger;

public final class SonyEricssonBadgeParser extends BadgeParser {

    //com.sonyericsson.home.action.UPDATE_BADGE
    @Override
    public final boolean usesStringCount() {
        // The message extra is parsed as an integer. Non-numeric text, such as an empty message,
        // leaves the count at 0.
        return true;
    }

    @Override
    public final String getPackageExtra() {
        return "com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME";
    }

    @Override
    public final String getCountExtra() {
        return "com.sonyericsson.home.intent.extra.badge.MESSAGE";
    }

    @Override
    public final String getClassExtra() {
        return "com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME";
    }
}
