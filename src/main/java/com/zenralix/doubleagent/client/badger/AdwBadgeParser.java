/*
 * Tells the shared intent parsing where to find the ADW counter's package and integer count; with
 * no class extra, the class name stays null.
 */
package com.zenralix.doubleagent.client.badger;

public final class AdwBadgeParser extends BadgeParser {

    // org.adw.launcher.counter.SEND
    @Override
    public final String getPackageExtra() {
        return "PNAME";
    }

    @Override
    public final String getCountExtra() {
        return "COUNT";
    }

    @Override
    public final String getClassExtra() {
        // A null key makes parseIntent skip the class lookup.
        return null;
    }
}
