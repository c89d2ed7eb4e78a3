package com.zenralix.doubleagent.service;

/** Crash log listener */
public interface CrashListener {
  /**
   * Notify crash event
   *
   * @param crashTag Crash file tag
   * @param result Crash log result, 0 means success, a negative value means failure
   */
  public void onCrash(String crashTag, int result);
}
