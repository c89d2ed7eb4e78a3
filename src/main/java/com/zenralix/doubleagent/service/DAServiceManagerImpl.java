/*
 * Holds the in-process side of the service manager Binder. It is a lazily built singleton that
 * maps service names to IBinder objects registered with addService. Remote callers reach
 * getService through DAServiceManagerStub.onTransact.
 */
package com.zenralix.doubleagent.service;

import android.os.IBinder;

import java.util.HashMap;

public class DAServiceManagerImpl extends DAServiceManagerStub {
  private DAServiceManagerImpl() {
    services = new HashMap<String, IBinder>();
  }

  /**
   * volatile makes the double-checked locking in getInstance publish a fully constructed object to
   * other threads.
   */
  private static volatile DAServiceManagerImpl instance;

  public static DAServiceManagerImpl getInstance() {
    if (instance == null) {
      synchronized (DAServiceManagerImpl.class) {
        if (instance == null) {
          instance = new DAServiceManagerImpl();
        }
      }
    }
    return instance;
  }

  private HashMap<String, IBinder> services;

  @Override
  public final IBinder getService(String name) {
    return this.services.get(name);
  }

  /**
   * Registering a name that already exists replaces its binder.
   */
  public final void addService(String name, IBinder binder) {
    synchronized (services) {
      this.services.put(name, binder);
    }
  }

}
