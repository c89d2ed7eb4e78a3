/*
 * Hash key for a group of processes: a uid plus a process name. processName must not be null,
 * because both equals and hashCode call methods on it.
 */
package com.zenralix.doubleagent.service;

final class ProcessKey {
  public ProcessKey(int uid, String processName) {
    super();
    this.uid = uid;
    this.processName = processName;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o)
      return true;
    if ((o == null) || (getClass() != o.getClass()))
      return false;
    ProcessKey other = (ProcessKey) o;
    if (uid == other.uid) {
      return processName.equals(other.processName);
    }
    return false;

  }

  @Override
  public final int hashCode() {
    // For example, uid 2 with name n hashes to 62 + n.hashCode().
    return uid * 31 + processName.hashCode();
  }

  private int uid;
  private String processName;
}
