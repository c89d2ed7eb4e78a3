/*
 * Declares the operations a controller offers for a managed environment: event recording, uid and
 * permission lookups, component start and enable state, flags and config, and per-package data,
 * stop, launch and removal. DispatchRunnable reaches an implementation through
 * ProcessManagerService.getDelegate() and calls restart.
 */
package com.zenralix.doubleagent.service;

import android.content.ComponentName;
import android.content.Intent;

import java.util.Map;

public interface DAServiceController {
  void recordEvent(int eventType, int uid, String pkg0, String pkg1);

  void flush();
  int getUidForPackage(String packageName);
  boolean checkPermission(int pid, String packageName, String permission);

  void startComponent(int uid, ComponentName componentName, Intent componentIntent);

  void setFlag(String flagName, boolean flagValue);

  void applyConfig(int version, java.util.Map config);

  void clearPackageData(String packageName);

  void stopPackage(String packageName);

  void launchPackage(String packageName);

  void restart();

  void enableComponent(ComponentName componentName);
  void disableComponent(ComponentName componentName);
  void hideComponent(ComponentName componentName);

  void removePackage(String packageName);

  String getCurrentPackage();

  int getVersionCode();
}
