/*
 * Supplies device, label, host, token and app-name values. It also builds PendingIntent objects
 * for a given uid and package.
 */
package com.zenralix.doubleagent.service;

import android.app.PendingIntent;

public interface ServiceStatusProvider {
  String getAnalyticsDeviceId();
  String getLabel();
  boolean isEnabled();

  String getHostName();

  String getToken();

  String getAppName();

  PendingIntent createPendingIntent(int uid, String pkg, int requestCode, String intentAction, PendingIntent intent);
}
