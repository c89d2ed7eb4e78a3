package com.zenralix.doubleagent.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Stands in for a receiver of a hidden package whose class is missing: it ignores the broadcast. */
public class PlaceholderReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
