/*
 * Runnable that passes a finished future to its AccountManagerCallback, so
 * AccountResponseFuture.done can run the callback on the handler's thread.
 */
package com.zenralix.doubleagent.service.account;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;

final class CallbackRunner implements Runnable {

  private AccountManagerCallback callback;
  private AccountManagerFuture future;

  CallbackRunner(AccountManagerCallback callback, AccountManagerFuture future) {
    this.callback = callback;
    this.future = future;
  }

  @Override
  public final void run() {
    this.callback.run(this.future);
  }
}
