/*
 * Supplies the package, integer count and class extra keys that parseIntent reads for the Majeur
 * launcher's badge update.
 */
package com.zenralix.doubleagent.client.badger;

public final class MajeurBadgeParser extends BadgeParser {

    //com.majeur.launcher.intent.action.UPDATE_BADGE
    @Override
    public final String getPackageExtra() {
        return "com.majeur.launcher.intent.extra.BADGE_PACKAGE";
    }

    @Override
    public final String getCountExtra() {
        return "com.majeur.launcher.intent.extra.BADGE_COUNT";
    }

    @Override
    public final String getClassExtra() {
        return "com.majeur.launcher.intent.extra.BADGE_CLASS";
    }

}
