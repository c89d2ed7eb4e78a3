/*
 * Carries one decoded socket request, plus the sender's credentials, to ProcessRegistry.
 */
package com.zenralix.doubleagent.service;

import android.net.Credentials;

final class SignalRequest {
  SignalRequest() {}

  public int action;
  public Credentials peerCredentials;
  public int signal;
  public int targetPid;
}
