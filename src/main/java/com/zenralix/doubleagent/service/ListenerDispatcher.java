package com.zenralix.doubleagent.service;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener dispatcher
 */
public final class ListenerDispatcher {
/** Listeners */
private List<LogSink> listeners;
private ProcessManagerService host;

/**
 * Constructor
 *
 * @param host Host service
 */
public ListenerDispatcher(ProcessManagerService host) {
  listeners = new ArrayList<>();
  this.host = host;
}

/**
 * Add a listener
 *
 * @param listener Listener
 */
public final void addListener(LogSink listener) {
  if (listener != null) {
    synchronized (listeners) {
      // Duplicates are ignored. LogSink does not override equals, so this is by identity.
      if (!listeners.contains(listener)) {
        listeners.add(listener);
      }
    }
  }
}

/**
 * Dispatch a count change to the listeners
 *
 * @param packageName Package name
 * @param count Count
 */
protected final void dispatchLog(int pid, String packageName, int count) {
  // The cleanup helper hears of the pid before any listener.
  if (host != null) {
    host.getCleanupHelper().setUserId(pid);
  }
  // Listeners run under the lock, so addListener waits for dispatch to end.
  synchronized (listeners) {
    for (LogSink listener : listeners) {
      listener.recordCount(packageName, count);
    }
  }
}
}
