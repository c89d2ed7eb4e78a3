package com.zenralix.doubleagent.service.proxy;

/**
 * Target of the launcher shortcuts that clones create: like a clone's activity PendingIntent, it
 * starts the shortcut's activity for the clone's user and closes.
 */
public class ShortcutProxy extends PendingIntentActivityProxy {
}
