/*
 * Tracks which pids belong to which uid and process name. It answers socket requests to add pids
 * to a group and to send signals within a group. Two indexes are kept in step under the pidGroups
 * lock: pidGroups maps a key to its pid set, and pidMap maps each pid back to its key. A native
 * call delivers the signals, and with signal 0 it is also used to probe whether a pid is still
 * alive. Once more than 50 pids are tracked, dead ones are pruned.
 */
package com.zenralix.doubleagent.service;

import android.util.SparseArray;

import com.zenralix.doubleagent.client.IOUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ProcessRegistry {
  private static final int PRUNE_PID_SIZE = 50;

  private Map<ProcessKey, Set<Integer>> pidGroups;
  /**
   * Every pid in a set in pidGroups also appears here mapped to that set's key, and the reverse
   * holds too.
   */
  private SparseArray<ProcessKey> pidMap;
  private ProcessControllerThread socketServer;

  public ProcessRegistry() {
    pidGroups = new HashMap<ProcessKey, Set<Integer>>();
    pidMap = new SparseArray<ProcessKey>();
    socketServer = new ProcessControllerThread(this);
    socketServer.start();
  }

  public final void registerProcess(int uid, int pid, String processName) {
    synchronized (pidGroups) {
      ProcessKey key = new ProcessKey(uid, processName);
      Set<Integer> pids = pidGroups.get(key);
      if (pids == null) {
        pids = new HashSet<Integer>();
        pidGroups.put(key, pids);
      }
      pids.add(pid);
      pidMap.put(pid, key);
      // Pruning runs only while over the limit, so with 50 or fewer tracked pids dead entries
      // stay.
      if (pidMap.size() > PRUNE_PID_SIZE) {
        pruneDeadProcesses();
      }
    }
  }

  /**
   * targetPid names a pid that is already registered, and signal carries the new pid to add to its
   * group. For example, a request with targetPid 500 in group K and signal 733 adds 733 to K. An
   * unknown targetPid adds nothing.
   */
  final byte[] handleRegisterRequest(SignalRequest request) {
    synchronized (pidGroups) {
      ProcessKey key = this.pidMap.get(request.targetPid);
      if (key != null) {
        Set<Integer> pids = this.pidGroups.get(key);
        if (pids != null) {
          pids.add(Integer.valueOf(request.signal));
          this.pidMap.put(request.signal, key);
        }
      }
      if (this.pidMap.size() > PRUNE_PID_SIZE) {
        pruneDeadProcesses();
      }
      return null;
    }
  }

  final byte[] handleSignalRequest(SignalRequest request) {
    int i;
    byte[] toByteArray;
    // -1: signal every other process that shares the caller's key.
    if (request.targetPid == -1) {
      synchronized (pidGroups) {
        // A caller that was never registered matches no group, so nothing is signalled and the
        // reply is still 0.
        ProcessKey key0 = this.pidMap.get(request.peerCredentials.getPid());
        if (key0 != null) {
          int i2 = 0;
          while (i2 < this.pidMap.size()) {
            int keyAt = this.pidMap.keyAt(i2);
            ProcessKey sendSignal = this.pidMap.valueAt(i2);
            // Pid 1 and the caller itself are always skipped, as are pids under other keys.
            if (keyAt == 1 || keyAt == request.peerCredentials.getPid()
                || !key0.equals(sendSignal)) {
              i2++;
            } else {
              Set<Integer> pids = this.pidGroups.get(sendSignal);
              if (pids != null) {
                pids.remove(Integer.valueOf(keyAt));
                if (pids.size() == 0) {
                  this.pidGroups.remove(sendSignal);
                }
              }
              // i2 is not advanced after removeAt, because the next entry has shifted into index
              // i2.
              this.pidMap.removeAt(i2);
              IOUtils.nativeSendSignal(keyAt, request.signal);
            }
          }
        }
      }
      ByteBuffer allocate = ByteBuffer.allocate(4);
      allocate.order(ByteOrder.nativeOrder());
      allocate.putInt(0);
      return allocate.array();
    }
    // A positive targetPid is used as given, 0 means the caller itself, and a value below -1 is
    // negated. For example, -1234 targets pid 1234.
    if (request.targetPid > 0) {
      i = request.targetPid;
    } else if (request.targetPid == 0) {
      i = request.peerCredentials.getPid();
    } else {
      i = -request.targetPid;
    }
    synchronized (pidGroups) {
      int callerPid = request.peerCredentials.getPid();
      ProcessKey key = this.pidMap.get(callerPid);
      ProcessKey pidKey = this.pidMap.get(i);
      // Refuse to signal this process or any process other than the caller itself
      // unless both are registered under the same key.
      if (i == android.os.Process.myPid()
          || (i != callerPid && (key == null || pidKey == null || !key.equals(pidKey)))) {
        ByteBuffer allocate2 = ByteBuffer.allocate(4);
        allocate2.order(ByteOrder.nativeOrder());
        // A reply of 1 means refused, and no signal is sent.
        allocate2.putInt(1);
        return allocate2.array();
      }
    }
    ByteBuffer allocate = ByteBuffer.allocate(4);
    allocate.order(ByteOrder.nativeOrder());
    // The reply carries the native call's return value. The signal is sent after the lock is
    // released.
    allocate.putInt(IOUtils.nativeSendSignal(i, request.signal));
    toByteArray = allocate.array();
    return toByteArray;
  }

  /**
   * Callers must hold the pidGroups lock, since this rewrites both indexes.
   */
  private void pruneDeadProcesses() {
    for (int i = 0; i < this.pidMap.size(); i++) {
      int pid = this.pidMap.keyAt(i);
      ProcessKey key = this.pidMap.valueAt(i);
      // Signal 0 only checks whether the process still exists.
      if (IOUtils.nativeSendSignal(pid, 0) != 0) {
        Set<Integer> pids = this.pidGroups.get(key);
        if (pids != null) {
          pids.remove(Integer.valueOf(pid));
          if (pids.size() == 0) {
            this.pidGroups.remove(key);
          }
        }
        this.pidMap.removeAt(i);
        // Steps back so that the entry which shifted into index i is checked next.
        i--;
      }
    }
  }

}
