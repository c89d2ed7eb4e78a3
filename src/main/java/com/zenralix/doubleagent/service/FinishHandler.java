/*
 * Finishes broadcast results that were parked in ProcessManagerService.pendingResults. Each
 * message's obj is the key of the record to finish.
 */
package com.zenralix.doubleagent.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class FinishHandler extends Handler {
  private ProcessManagerService service;

  public FinishHandler(ProcessManagerService obj, Looper looper) {
    super(looper);
    service = obj;
  }

  @Override
  public final void handleMessage(Message message) {
    IntentRecord intentRecord;
    Object[] objArr;
    // Removing under the map's lock means each record is finished at most once. A second message
    // with the same key finds nothing and does nothing.
    synchronized (service.pendingResults) {
      intentRecord = service.pendingResults.remove(message.obj);
    }
    if (intentRecord != null) {
      objArr = new Object[]{intentRecord.intent, intentRecord.userId, intentRecord.packageName};
      intentRecord.result.toPendingResult().finish();
    }
  }
}
