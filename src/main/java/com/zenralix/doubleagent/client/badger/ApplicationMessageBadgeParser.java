/*
 * Handles the application-message broadcast, whose count arrives as text and whose target comes
 * only as a component string.
 */
package com.zenralix.doubleagent.client.badger;

public final class ApplicationMessageBadgeParser extends BadgeParser {

    //android.intent.action.APPLICATION_MESSAGE_UPDATE
    @Override
    public final boolean usesStringCount() {
        // parseIntent reads this count as a String and parses it; text that is not a whole number
        // leaves the count at 0.
        return true;
    }

    @Override
    public final String getPackageExtra() {
        // With no package extra, parseIntent takes the package from a "package/class" value in the
        // class extra when it contains a slash.
        return null;
    }

    @Override
    public final String getCountExtra() {
        return "android.intent.extra.update_application_message_text";
    }

    @Override
    public final String getClassExtra() {
        return "android.intent.extra.update_application_component_name";
    }
}
