/*
 * Supplies the package, integer count and class extra keys parseIntent reads for the
 * CHANGE_APPLICATION_NOTIFICATION_NUM broadcast.
 */
package com.zenralix.doubleagent.client.badger;

public final class LauncherNotificationBadgeParser extends BadgeParser {

    //launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM
    @Override
    public final String getPackageExtra() {
        return "packageName";
    }

    @Override
    public final String getCountExtra() {
        return "notificationNum";
    }

    @Override
    public final String getClassExtra() {
        return "className";
    }

}
