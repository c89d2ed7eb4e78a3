/*
 * Receives account-manager replies over binder and completes the owning AccountResponseFuture. A
 * result Bundle sets the future's value unless it asks for a retry, which runs the request again.
 * An error code either cancels the future or fails it with a matching exception.
 */
package com.zenralix.doubleagent.service.account;

import android.accounts.AuthenticatorException;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.RemoteException;

import java.io.IOException;

final class ResponseStub extends IAccountManagerResponse.Stub {

  private AccountResponseFuture future;

  ResponseStub(AccountResponseFuture future) {
    this.future = future;
  }

  @Override
  public final void onResult(Bundle options) {
    options.getParcelable("intent");
    // The service may ask for the request to be sent again.
    if (options.getBoolean("retry")) {
      try {
        this.future.runRequest();
        return;
      } catch (RemoteException e) {
        // A failed retry fails the future with an IOException, which getResult rethrows as is.
        this.future.setException(new IOException(e));
        return;
      }
    }
    this.future.setResult(options);
  }

  @Override
  public final void onError(int errorCode, String errorMessage) {
    // Codes 4, 100 and 101 cancel, so getResult throws OperationCanceledException; other codes
    // fail the future, and codes not listed become AuthenticatorException.
    if (errorCode == 4 || errorCode == 100 || errorCode == 101) {
      this.future.cancel(true);
    } else {
      this.future.setException(
          errorCode == 3
              ? new IOException(errorMessage)
              : errorCode == 6
                  ? new UnsupportedOperationException(errorMessage)
                  : errorCode == 5
                      ? new AuthenticatorException(errorMessage)
                      : errorCode == 7
                          ? new IllegalArgumentException(errorMessage)
                          : new AuthenticatorException(errorMessage));
    }
  }
}
