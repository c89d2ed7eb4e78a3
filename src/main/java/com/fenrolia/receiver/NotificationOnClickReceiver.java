/*
 * Relays a notification tap: the intent to open arrives wrapped as the "realIntent" extra, and it
 * is started only after the click is logged to analytics.
 */
package com.fenrolia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenrolia.analytics.EventReporter;

/**
 * Notification Click Receiver
 */
public class NotificationOnClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent realIntent = intent.getParcelableExtra("realIntent");
        // Without the wrapped intent nothing is logged and no activity starts.
        if (realIntent != null) {
            EventReporter.trackDeviceInfo("event_notify_upgrade_onclick");
            context.startActivity(realIntent);
        }
    }

}
