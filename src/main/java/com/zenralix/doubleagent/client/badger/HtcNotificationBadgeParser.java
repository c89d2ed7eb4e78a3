/*
 * Reads the HTC notification broadcast. The count is an int, and the package comes only from
 * splitting the component extra.
 */
package com.zenralix.doubleagent.client.badger;

public final class HtcNotificationBadgeParser extends BadgeParser {

    //com.htc.launcher.action.SET_NOTIFICATION
    @Override
    public final String getPackageExtra() {
        return null;
    }

    @Override
    public final String getCountExtra() {
        return "com.htc.launcher.extra.COUNT";
    }

    @Override
    public final String getClassExtra() {
        return "com.htc.launcher.extra.COMPONENT";
    }

}
