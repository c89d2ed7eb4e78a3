/*
 * Names the three extras parseIntent reads for the Anddoes counter broadcast; the count is read as
 * an int, defaulting to 0.
 */
package com.zenralix.doubleagent.client.badger;

public final class AnddoesBadgeParser extends BadgeParser {

    //com.anddoes.launcher.COUNTER_CHANGED
    @Override
    public final String getPackageExtra() {
        return "package";
    }

    @Override
    public final String getCountExtra() {
        return "count";
    }

    @Override
    public final String getClassExtra() {
        return "class";
    }
}
