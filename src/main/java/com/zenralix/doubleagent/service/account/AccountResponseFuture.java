/*
 * Turns an asynchronous account-manager call into a blocking AccountManagerFuture. A subclass
 * issues the binder call in runRequest and passes along the response binder built in the
 * constructor. That binder later completes the future with a Bundle, an exception or a
 * cancellation. startRequest runs the request and turns a RemoteException into a failed future,
 * and getResult blocks on FutureTask.get and maps failures onto the account exceptions.
 */
package com.zenralix.doubleagent.service.account;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.IAccountManagerResponse;
import android.accounts.OperationCanceledException;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class AccountResponseFuture extends FutureTask implements AccountManagerFuture {

  private AccountManagerCallback<Bundle> callback;
  private Handler handler;
  /**
   * Handed to the service by runRequest; it completes this future through setResult, setException
   * or cancel.
   */
  public final IAccountManagerResponse response;
  public final int userId;

  public Object getResult() throws AuthenticatorException, OperationCanceledException, IOException {
    return getResultBlocking(null, null);
  }

  public Object getResult(long timeout, TimeUnit unit)
      throws AuthenticatorException, OperationCanceledException, IOException {
    return getResultBlocking(timeout, unit);
  }

  protected void set(Object value) {
    setResult((Bundle) value);
  }

  public AccountResponseFuture(
      int userId, Handler handler, AccountManagerCallback<Bundle> callback) {
    // The task is finished only through set, setException or cancel, never by running this
    // callable.
    super(new NeverCalledCallable());
    this.userId = userId;
    this.handler = handler;
    this.callback = callback;
    this.response = new ResponseStub(this);
  }

  public final AccountManagerFuture<Bundle> startRequest() {
    try {
      runRequest();
    } catch (RemoteException e) {
      // A failed first call still returns the future; the caller sees the RemoteException when
      // getResult unwraps it.
      setException(e);
    }
    return this;
  }

  public abstract void runRequest() throws RemoteException;

  // Widened from FutureTask's protection so that the response binder can fail the future.
  @Override
  protected void setException(Throwable t) {
    super.setException(t);
  }

  protected final void setResult(Bundle result) {
    if (result == null) {
      new Exception();
    }
    super.set(result);
  }

  private Bundle getResultBlocking(Long timeout, TimeUnit unit)
      throws AuthenticatorException, OperationCanceledException, IOException {
    isDone();
    try {
      if (timeout == null) {
        return (Bundle) get();
      }
      return (Bundle) get(timeout.longValue(), unit);
    } catch (CancellationException e) {
      // A cancelled future, for example after ResponseStub gets error code 4, 100 or 101, is
      // reported as OperationCanceledException.
      throw new OperationCanceledException();
    } catch (TimeoutException e) {
    } catch (InterruptedException e) {
    } catch (ExecutionException e) {
      // The cause is whatever setException stored; for example ResponseStub turns error code 6
      // into UnsupportedOperationException, which is rethrown here as AuthenticatorException.
      Throwable cause = e.getCause();
      if (cause instanceof IOException) {
        throw ((IOException) cause);
      } else if (cause instanceof UnsupportedOperationException) {
        throw new AuthenticatorException(cause);
      } else if (cause instanceof AuthenticatorException) {
        throw ((AuthenticatorException) cause);
      } else if (cause instanceof RuntimeException) {
        throw ((RuntimeException) cause);
      } else if (cause instanceof Error) {
        throw ((Error) cause);
      } else {
        throw new IllegalStateException(cause);
      }
    } finally {
      // Runs on every exit; after a timeout or interrupt it marks the future cancelled so a late
      // reply is ignored, and on a finished future it has no effect.
      cancel(true);
    }
    // Reached only after a timeout or interrupt, both reported as cancellation.
    throw new OperationCanceledException();
  }

  protected void done() {
    // FutureTask calls done once, on result, exception or cancel; a non-null callback needs a
    // non-null handler.
    if (callback != null) {
      handler.post(new CallbackRunner(callback, this));
    }
  }
}
