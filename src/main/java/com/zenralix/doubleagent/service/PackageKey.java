/*
 * Identifies a package entry by uid, user id, package name and process name, for use as a hash
 * key.
 */
package com.zenralix.doubleagent.service;

import android.text.TextUtils;

final class PackageKey {
  public PackageKey(int uid, String packageName, int userId, String processName) {
    super();
    this.uid = uid;
    this.packageName = packageName;
    this.userId = userId;
    this.processName = processName;
  }

  @Override
  public final boolean equals(Object o) {
    if (o instanceof PackageKey) {
      PackageKey key = (PackageKey) o;
      // TextUtils.equals treats two nulls as equal, so names may be null.
      return (uid == key.uid) && (userId == key.userId)
          && TextUtils.equals(packageName, key.packageName)
          && TextUtils.equals(processName, key.processName);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Sums the four parts, with a null name adding nothing. For example, uid 10001, userId 0 and
    // two null names hash to 10001. Keys that are equal always produce equal sums.
    int hashCode = uid + userId;
    if (packageName != null) {
      hashCode += packageName.hashCode();
    }
    if (processName != null) {
      hashCode += processName.hashCode();
    }
    return hashCode;
  }

  private int userId;
  private String processName;
  public String packageName;
  public int uid;
}
