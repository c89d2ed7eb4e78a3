/*
 * Maps binders to PendingIntentData records, and keeps a five-minute cleanup task scheduled while
 * the map is non-empty. All map access locks on the map itself. The cleaner runs on the main
 * looper's handler and shares that lock.
 */
package com.zenralix.doubleagent.service;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class PendingIntentRegistry {
  private Runnable cleanupTask = new PendingIntentCleaner(this);
  Handler handler = new Handler(Looper.getMainLooper());
  Map<IBinder, PendingIntentData> pendingIntents;
  public PendingIntentRegistry() {
    pendingIntents = new HashMap<IBinder, PendingIntentData>();
  }

  public final void register(IBinder binder, String action, int requestCode) {
    synchronized (pendingIntents) {
      // The periodic cleanup only runs while something is registered.
      if (pendingIntents.size() == 0) {
        // Scheduled only on the transition from empty to non-empty, so repeated registrations do
        // not queue extra copies.
        handler.postDelayed(cleanupTask, 300000L);
      }
      PendingIntentData data = pendingIntents.get(binder);
      if (data == null) {
        PendingIntentData dataVar = new PendingIntentData(action, binder, requestCode);
        pendingIntents.put(binder, dataVar);
      } else {
        // Re-registering a known binder updates the existing record in place, so holders of that
        // record see the new values.
        data.packageName = action;
        data.type = requestCode;
      }
    }
  }

  public final PendingIntentData find(IBinder binder) {
    synchronized (pendingIntents) {
      return pendingIntents.get(binder);
    }
  }

  public final void unregister(IBinder binder) {
    synchronized (pendingIntents) {
      pendingIntents.remove(binder);
      if (pendingIntents.size() == 0) {
        // Cancels the pending cleanup once the last entry is gone.
        handler.removeCallbacks(cleanupTask);
      }
    }
  }

}
