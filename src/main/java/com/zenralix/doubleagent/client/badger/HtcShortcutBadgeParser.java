/*
 * Reads the HTC shortcut update: package and integer count extras only, so no class name is set.
 */
package com.zenralix.doubleagent.client.badger;

public final class HtcShortcutBadgeParser extends BadgeParser {

    //com.htc.launcher.action.UPDATE_SHORTCUT
    @Override
    public final String getPackageExtra() {
        return "packagename";
    }

    @Override
    public final String getCountExtra() {
        return "count";
    }

    @Override
    public final String getClassExtra() {
        return null;
    }
}
