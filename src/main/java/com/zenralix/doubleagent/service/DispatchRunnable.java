/*
 * Replays broadcasts to one pid on the main thread after BroadcastDispatcher.handlePidStart
 * decides a replay is needed. On the boot path it delivers boot-completed and location-provider
 * and mode intents, then notifies the account service. On the SIM path it restarts the delegate
 * and forwards the current sticky SIM state. Every intent comes from collectReceivers, so only
 * whitelisted receivers get them, each addressed explicitly.
 */
package com.zenralix.doubleagent.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

final class DispatchRunnable implements Runnable {
  private BroadcastDispatcher dispatcher;
  private boolean sendBootState;
  private int pid;
  private boolean sendSimState;

  public DispatchRunnable(BroadcastDispatcher dispatcher,
      int pid, boolean sendSimState, boolean sendBootState) {
    super();
    this.dispatcher = dispatcher;
    this.pid = pid;
    this.sendSimState = sendSimState;
    this.sendBootState = sendBootState;
  }

  @Override
  public final void run() {
    if (sendBootState) {
      List<Intent> intents = new ArrayList<Intent>();
      // The three lookups append to one list, so all boot-completed intents are sent before the
      // location intents.
      dispatcher.collectReceivers(intents, new Intent(Intent.ACTION_BOOT_COMPLETED));
      dispatcher.collectReceivers(intents, new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
      dispatcher.collectReceivers(intents, new Intent(LocationManager.MODE_CHANGED_ACTION));
      for (int i = 0; i < intents.size(); i++) {
        Intent intent = intents.get(i);
        dispatcher.service.sendBroadcastIntent(pid, intent);
      }
    }
    if (sendSimState) {
      if (ProcessManagerService.getDelegate() != null) {
        ProcessManagerService.getDelegate().restart();
      }
      // A fresh list, so boot intents already sent above are not delivered a second time.
      List<Intent> intents = new ArrayList<Intent>();
      // Passing a null receiver only returns the current sticky SIM state broadcast.
      Intent stickyIntent = dispatcher.service.getContext().registerReceiver(
          null, new IntentFilter("android.intent.action.SIM_STATE_CHANGED"));
      // With no sticky SIM broadcast on record, nothing is sent on this path.
      if (stickyIntent != null) {
        dispatcher.collectReceivers(intents, stickyIntent);
      }
      for (int i = 0; i < intents.size(); i++) {
        Intent intent = intents.get(i);
        dispatcher.service.sendBroadcastIntent(pid, intent);
      }
    }
    // Runs last, after both broadcast batches, so the account service sees boot completion only
    // once its receivers have been sent their intents.
    if (sendBootState) {
      dispatcher.service.getAccountService().onBootCompleted(pid);
    }
  }

}
