/*
 * Callback for badge updates that arrive as ContentValues rather than intents; each implementation
 * builds a BadgeModel from them.
 */
package com.zenralix.doubleagent.client.badger;

import android.content.ContentValues;

public interface BadgeHandler {
    void handle(final ContentValues values);
}
