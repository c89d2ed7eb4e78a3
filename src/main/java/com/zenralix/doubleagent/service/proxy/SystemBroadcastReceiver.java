package com.zenralix.doubleagent.service.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenralix.doubleagent.service.ProcessManagerService;

/**
 * The host's boot receiver, enabled when the user wants clones started at boot: it starts the
 * engine, which then sends the boot broadcast to every user's clones.
 */
public class SystemBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ProcessManagerService.getInstance(context);
    }
}
