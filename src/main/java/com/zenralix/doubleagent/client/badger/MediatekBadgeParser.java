/*
 * Reads the MediaTek unread broadcast. There is no package extra, so the package is recovered from
 * a "pkg/cls" value in the component extra.
 */
package com.zenralix.doubleagent.client.badger;

public final class MediatekBadgeParser extends BadgeParser {

    //com.mediatek.action.UNREAD_CHANGED
    @Override
    public final String getPackageExtra() {
        return null;
    }

    @Override
    public final String getCountExtra() {
        return "com.mediatek.intent.extra.UNREAD_NUMBER";
    }

    @Override
    public final String getClassExtra() {
        return "com.mediatek.intent.extra.UNREAD_COMPONENT";
    }

}
