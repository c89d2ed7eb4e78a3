/*
 * Keeps per-package counts in the owning BadgeManager and updates its badge to their sum after
 * each change; e.g. with a=2 and b=3, recordCount("a", 5) sets the badge to 8. Null or empty
 * package names are ignored.
 */
package com.zenralix.doubleagent.service;

import java.util.Iterator;

public final class LogSink {
  private BadgeManager owner;

  public final void recordCount(String packageName, int count) {
    if (packageName == null || packageName.length() == 0) {
      return;
    }
    owner.badgeCounts.put(packageName, count);
    int total = 0;
    for (Iterator<Integer> iterator = owner.badgeCounts.values().iterator(); iterator.hasNext(); ) {
      total += iterator.next();
    }
    // Update Badge
    owner.updateBadge(owner.host.getContext(), total);
  }

  LogSink(BadgeManager owner) {
    this.owner = owner;
  }
}
