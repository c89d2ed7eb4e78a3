/*
 * Pairs an intent with the user id it belongs to and has no behavior of its own.
 */
package com.zenralix.doubleagent.config;

import android.content.Intent;

public final class IntentRecord {
    public int userId;
    public Intent intent;

    public IntentRecord(int userId, Intent intent) {
        this.userId = userId;
        this.intent = intent;
    }
}
