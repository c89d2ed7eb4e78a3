/*
 * Starts an emulated user and replays system broadcasts to it, on the main thread. handlePidStart
 * decides under the object lock what to replay and posts a DispatchRunnable. That runnable calls
 * back into collectReceivers to build explicit intents and into the shared ProcessManagerService
 * to deliver them. initController must run before the first handlePidStart, because that method
 * reads controller.
 */
package com.zenralix.doubleagent.service;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseBooleanArray;

import com.zenralix.doubleagent.client.hook.policy.PackageWhitelist;
import com.zenralix.doubleagent.config.ProxyConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class BroadcastDispatcher {
  /**
   * Left package-private so DispatchRunnable can reach the service's context, broadcast sender and
   * account service.
   */
  ProcessManagerService service;
  private PackageService controller;
  /**
   * A missing key reads as false. A key set to false marks a pid that has started before and has
   * since been stopped.
   */
  private SparseBooleanArray activePids;
  private Handler handler;
  private static final Set<String> keepAlivePackages = new HashSet<String>();
  static {
    keepAlivePackages.add("com.google.android.gms.persistent");
    keepAlivePackages.add("com.google.process.gapps");
  }
  public BroadcastDispatcher(ProcessManagerService processManagerService) {
    service = processManagerService;
    activePids = new SparseBooleanArray();
    handler = new Handler(Looper.getMainLooper());
  }

  /**
   * Returns true only when ProxyConfig.keepAliveEnabled is set and the name is one of the two
   * fixed entries above.
   */
  public static boolean isKeepAlivePackage(String name) {
    return ProxyConfig.keepAliveEnabled && keepAlivePackages.contains(name);
  }
  public final void initController() {
    controller = service.getPackageManager();
  }

  public final void handlePidStart(int pid) {
    boolean registerServices = false;
    boolean sendBootCompleted = false;
    synchronized (this) {
      // An already active pid returns here and nothing is dispatched.
      if (!activePids.get(pid)) {
        if (!controller.isUserEnabled(pid)) {
          controller.enableUser(pid);
          // A user that had to be enabled first gets the restart-and-SIM-state path of
          // DispatchRunnable, which is its fourth argument's partner, the third argument.
          registerServices = true;
        } else if (activePids.indexOfKey(pid) < 0) {
          // First start since the service came up: replay the boot broadcasts.
          sendBootCompleted = true;
        }
        // After a stop, markPidStopped leaves the key in place with false. A later start therefore
        // finds indexOfKey >= 0 and does not replay the boot broadcasts. Only the very first start
        // does.
        activePids.put(pid, true);
      }
    }
    if (registerServices || sendBootCompleted) {
      // The post runs after the lock is released, so broadcast delivery never holds this object's
      // monitor.
      handler.post(new DispatchRunnable(this, pid, registerServices, sendBootCompleted));
    }
  }

  public final void markPidStopped(int pid) {
    synchronized (this) {
      activePids.put(pid, false);
    }
  }

  public final boolean isPidActive(int pid) {
    synchronized (this) {
      return activePids.get(pid);
    }
  }

  /**
   * Appends to intents one explicit copy of intent for each matching receiver, keeping the order
   * the package manager returned. Receivers outside PackageWhitelist.allGooglePackages are
   * skipped. An empty query adds nothing.
   */
  final void collectReceivers(List<Intent> intents, Intent intent) {
    List<ResolveInfo> resolveInfoList =
        service.getContext().getPackageManager().queryBroadcastReceivers(intent, 0);
    for (ResolveInfo info : resolveInfoList) {
      if (PackageWhitelist.allGooglePackages.contains(info.activityInfo.packageName)) {
        intents.add(new Intent(intent).setComponent(
            new ComponentName(info.activityInfo.packageName, info.activityInfo.name)));
      }
    }
  }
}
