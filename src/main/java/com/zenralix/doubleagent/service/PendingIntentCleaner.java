/*
 * Periodically trims PendingIntentRegistry. Every five minutes it drops entries with no target
 * package and reschedules itself on the registry's handler.
 */
package com.zenralix.doubleagent.service;

import android.os.IBinder;

import java.util.Iterator;
import java.util.Map;

final class PendingIntentCleaner implements Runnable {
  PendingIntentCleaner(PendingIntentRegistry pendingIntentRegistry) {
    this.registry = pendingIntentRegistry;
  }

  @Override
  public final void run() {
    // The same lock as register, find and unregister, so the map never changes during the
    // iteration.
    synchronized (registry.pendingIntents) {
      Iterator<Map.Entry<IBinder, PendingIntentData>> iterator = registry.pendingIntents.entrySet().iterator();
      while (iterator.hasNext()) {
        PendingIntentData data = iterator.next().getValue();
        // Drop entries whose pending intent no longer has a target package.
        if (data.pendingIntent.getTargetPackage() == null) {
          iterator.remove();
        }
      }
    }
    // 300000 ms is five minutes, the same delay register uses for the first run.
    registry.handler.postDelayed(this, 300000L);
  }

  private PendingIntentRegistry registry;
}
