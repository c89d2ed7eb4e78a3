/*
 * Carries one crash request from scheduleCrash to writeCrashLog on the crash thread.
 */
package com.zenralix.doubleagent.service;

final class CrashReport {
  public int vuid;
  public String tag;
  public int delayMillis = 0;
  public String info;
  public String activityStack;
  public boolean hasActivity;

  CrashReport() {}

}
