package com.zenralix.doubleagent.service.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.b.a.a_2;

import com.zenralix.doubleagent.service.ProcessManagerService;

/**
 * Target of the broadcast PendingIntents that clones make: sends the clone's own broadcast to the
 * clones of its user.
 */
public class PendingIntentReceiverProxy extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent wrapper) {
        Intent intent = wrapper.getParcelableExtra(a_2.EXTRA_INTENT);
        if (intent != null) {
            ProcessManagerService.getInstance(context).sendBroadcastIntent(wrapper.getIntExtra(a_2.EXTRA_USER, -1), intent);
        }
    }
}
