/*
 * Runs CrashLogger's queued work on the crash thread: message 1 writes a report and notifies
 * listeners, and once no report is queued a delayed message 2 shuts the thread down after five
 * idle seconds.
 */
package com.zenralix.doubleagent.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class CrashMessageHandler extends Handler {
  private CrashLogger owner;

  public CrashMessageHandler(CrashLogger owner, Looper looper) {
    super(looper);
    this.owner = owner;
  }

  @Override
  public final void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
      case 1:
        owner.notifyListeners(
            ((CrashReport) msg.obj).tag,
            owner.writeCrashLog((CrashReport) msg.obj));
        if (!hasMessages(1)) {
          removeMessages(2);
          sendEmptyMessageDelayed(2, 5 * 1000);
        }
        break;
      case 2:
        // Checks again under the lock so that a report queued meanwhile keeps the thread; the
        // fields set to null make the next report start a fresh thread.
        synchronized (CrashLogger.class) {
          if (!hasMessages(1)) {
            removeMessages(2);
            owner.crashThread.quit();
            owner.crashThread = null;
            owner.crashHandler = null;
          }
        }
        break;
    }
  }
}
