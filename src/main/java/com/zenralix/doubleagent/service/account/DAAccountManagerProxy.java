/*
 * Client-side binder proxy for IDAAccountManager: each method packs its arguments into a Parcel,
 * sends it over the remote IBinder with a fixed transaction code, and unpacks any return value.
 * Every call writes the interface token first, then userId, then the arguments in declaration
 * order, and the receiving stub must read them in that same order. Calls that take an
 * IAccountManagerResponse return nothing, because their outcome arrives later through that binder.
 * All transactions use flag 0, so they are synchronous, and both parcels are recycled in finally
 * even when transact or readException throws.
 */
package com.zenralix.doubleagent.service.account;

import android.accounts.Account;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class DAAccountManagerProxy implements IDAAccountManager {

  /**
   * Binder of the service side; every method transacts on it and asBinder returns it as is.
   */
  private IBinder remote;

  DAAccountManagerProxy(IBinder remote) {
    this.remote = remote;
  }

  @Override
  public final IBinder asBinder() {
    return remote;
  }

  @Override
  public final boolean accountTypeExists(int userId, String accountType) throws RemoteException {
    // Both parcels come from the shared pool; the finally block hands them back whether transact
    // succeeds or throws, so neither may be used after the method returns.
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      // The token comes first so the receiving stub can check the descriptor before reading
      // arguments; every method here writes the same literal.
      data.writeInterfaceToken("com.zenralix.doubleagent.service.account.IDAAccountManager");
      data.writeInt(userId);
      data.writeString(accountType);
      // Code 1 picks the method on the receiving side; each method here has its own fixed code,
      // and the receiver's dispatch must use the same numbers.
      remote.transact(1, data, reply, 0);
      // Rethrows any exception the service wrote into the reply before a result is read, so a
      // remote failure surfaces here instead of being read as a false result.
      reply.readException();
      // Booleans travel as ints; 0 reads as false and any other value, say 1, as true.
      boolean result = reply.readInt() != 0;
      return result;
    } finally {
      // Either recycle order works; what matters is that both parcels go back to the pool.
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final String getPassword(int userId, Account account) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.zenralix.doubleagent.service.account.IDAAccountManager");
      data.writeInt(userId);
      // A nullable Parcelable is sent with a presence flag: 1 followed by the Account's own
      // fields, or just 0 when account is null, so the receiver knows whether to unpack one.
      if (account != null) {
        data.writeInt(1);
        account.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      }
      // Code 2; methods that take an account all use the same flagged layout.
      remote.transact(2, data, reply, 0);
      reply.readException();
      // readString returns null when the service wrote a null string, so callers must allow for
      // it.
      String result = reply.readString();
      return result;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final String getUserData(int userId, Account account, String key) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.zenralix.doubleagent.service.account.IDAAccountManager");
      data.writeInt(userId);
      if (account != null) {
        data.writeInt(1);
        account.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      }
      // The key follows the account, matching the order in which the receiver reads them.
      data.writeString(key);
      remote.transact(3, data, reply, 0);
      reply.readException();
      String result = reply.readString();
      return result;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final Account[] getAccountsByType(int userId, String accountType) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.zenralix.doubleagent.service.account.IDAAccountManager");
      data.writeInt(userId);
      data.writeString(accountType);
      remote.transact(4, data, reply, 0);
      reply.readException();
      // Builds an Account array element by element with Account.CREATOR; a null array written by
      // the service comes back as null rather than empty.
      Account[] result = reply.createTypedArray(Account.CREATOR);
      return result;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final AccountWrapper[] getAccountsWrapped(int userId, String accountType)
      throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.zenralix.doubleagent.service.account.IDAAccountManager");
      data.writeInt(userId);
      data.writeString(accountType);
      remote.transact(5, data, reply, 0);
      reply.readException();
      // Same layout as getAccountsByType, but the elements are AccountWrapper objects built by its
      // CREATOR and the code is 5.
      AccountWrapper[] result = reply.createTypedArray(AccountWrapper.CREATOR);
      return result;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void getAccountsByFeatures(
      int userId, IAccountManagerResponse response, String accountType, String[] features)
      throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.zenralix.doubleagent.service.account.IDAAccountManager");
      data.writeInt(userId);
      // The callback interface is flattened to its binder; a null response is sent as a null
      // binder.
      IBinder iBinder = null;
      if (response != null) {
        iBinder = response.asBinder();
      }
      // The service reports the outcome on this binder through onResult or onError, after transact
      // has returned.
      data.writeStrongBinder(iBinder);
      data.writeString(accountType);
      data.writeStringArray(features);
      // Code 7, while hasFeatures uses 6: the codes do not follow declaration order, so each must
      // be checked in its own method.
      remote.transact(7, data, reply, 0);
      // Only a possible exception comes back in the reply; the matching accounts arrive later on
      // the response binder.
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void hasFeatures(
      int userId, IAccountManagerResponse response, Account account, String[] features)
      throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.zenralix.doubleagent.service.account.IDAAccountManager");
      data.writeInt(userId);
      IBinder iBinder = null;
      if (response != null) {
        iBinder = response.asBinder();
      }
      data.writeStrongBinder(iBinder);
      if (account != null) {
        data.writeInt(1);
        account.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      }
      // The order is response, account, then features; a null features array is written with
      // length -1 and read back as null.
      data.writeStringArray(features);
      remote.transact(6, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final boolean addAccountExplicitly(
      int userId, Account account, String password, Bundle userdata) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.zenralix.doubleagent.service.account.IDAAccountManager");
      data.writeInt(userId);
      if (account != null) {
        data.writeInt(1);
        account.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      }
      data.writeString(password);
      // The userdata Bundle uses the same flag scheme as the account: 1 plus its contents, or 0
      // for null.
      if (userdata != null) {
        data.writeInt(1);
        userdata.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      }
      remote.transact(8, data, reply, 0);
      reply.readException();
      // Any nonzero int reads as true, as in accountTypeExists.
      boolean result = reply.readInt() != 0;
      return result;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void removeAccount(
      int userId, IAccountManagerResponse response, Account account, boolean expectOnly)
      throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.zenralix.doubleagent.service.account.IDAAccountManager");
      data.writeInt(userId);
      IBinder iBinder = null;
      if (response != null) {
        iBinder = response.asBinder();
      }
      data.writeStrongBinder(iBinder);
      if (account != null) {
        data.writeInt(1);
        account.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      }
      // expectOnly follows the account as 1 or 0; the outcome of the removal comes back on the
      // response binder.
      data.writeInt(expectOnly ? 1 : 0);
      remote.transact(9, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final boolean removeAccountExplicitly(int userId, Account account) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.zenralix.doubleagent.service.account.IDAAccountManager");
      data.writeInt(userId);
      if (account != null) {
        data.writeInt(1);
        account.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      }
      // Code 10, unlike removeAccount's 9, waits for a direct boolean reply instead of using a
      // response binder.
      remote.transact(10, data, reply, 0);
      reply.readException();
      boolean result = reply.readInt() != 0;
      return result;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void invalidateAuthToken(int userId, String accountType, String authToken)
      throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.zenralix.doubleagent.service.account.IDAAccountManager");
      data.writeInt(userId);
      // accountType goes before authToken; the receiver reads two strings in that order, so
      // swapping them here would swap them there.
      data.writeString(accountType);
      data.writeString(authToken);
      remote.transact(11, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final String peekAuthToken(int userId, Account account, String authTokenType)
      throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.zenralix.doubleagent.service.account.IDAAccountManager");
      data.writeInt(userId);
      if (account != null) {
        data.writeInt(1);
        account.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      }
      data.writeString(authTokenType);
      remote.transact(12, data, reply, 0);
      reply.readException();
      // The token string, possibly null, is read only after the exception check.
      String result = reply.readString();
      return result;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void setUserData(int userId, Account account, String key, String value)
      throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.zenralix.doubleagent.service.account.IDAAccountManager");
      data.writeInt(userId);
      if (account != null) {
        data.writeInt(1);
        account.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      }
      // Key then value; both are plain strings and either may be null.
      data.writeString(key);
      data.writeString(value);
      // Code 13; nothing comes back but a possible exception.
      remote.transact(13, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void setPassword(int userId, Account account, String password)
      throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.zenralix.doubleagent.service.account.IDAAccountManager");
      data.writeInt(userId);
      if (account != null) {
        data.writeInt(1);
        account.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      }
      // The password string is written after the account, and the reply carries nothing but a
      // possible exception.
      data.writeString(password);
      remote.transact(14, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void clearPassword(int userId, Account account) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.zenralix.doubleagent.service.account.IDAAccountManager");
      data.writeInt(userId);
      if (account != null) {
        data.writeInt(1);
        account.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      }
      // Only userId and the account travel with code 15; no password string is written.
      remote.transact(15, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void setAuthToken(int userId, Account account, String authTokenType, String authToken)
      throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.zenralix.doubleagent.service.account.IDAAccountManager");
      data.writeInt(userId);
      if (account != null) {
        data.writeInt(1);
        account.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      }
      // authTokenType comes before authToken, both after the flagged account.
      data.writeString(authTokenType);
      data.writeString(authToken);
      remote.transact(16, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void getAuthTokenWithOptions(
      int userId,
      IAccountManagerResponse response,
      Account account,
      String authTokenType,
      boolean notifyOnAuthFailure,
      boolean expectOnly,
      Bundle loginOptions)
      throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.zenralix.doubleagent.service.account.IDAAccountManager");
      data.writeInt(userId);
      IBinder iBinder = null;
      if (response != null) {
        iBinder = response.asBinder();
      }
      data.writeStrongBinder(iBinder);
      if (account != null) {
        data.writeInt(1);
        account.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      }
      data.writeString(authTokenType);
      // The two booleans go as separate ints, notifyOnAuthFailure first and then expectOnly;
      // loginOptions follows with its presence flag.
      data.writeInt(notifyOnAuthFailure ? 1 : 0);
      data.writeInt(expectOnly ? 1 : 0);
      if (loginOptions != null) {
        data.writeInt(1);
        loginOptions.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      }
      // Code 17; the outcome reaches the caller later through the response binder.
      remote.transact(17, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void addAccount(
      int userId,
      IAccountManagerResponse response,
      String accountType,
      String authTokenType,
      String[] requiredFeatures,
      boolean expectOnly,
      Bundle opts)
      throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.zenralix.doubleagent.service.account.IDAAccountManager");
      data.writeInt(userId);
      IBinder iBinder = null;
      if (response != null) {
        iBinder = response.asBinder();
      }
      data.writeStrongBinder(iBinder);
      // addAccount sends no Account, only strings: accountType, authTokenType, then the
      // requiredFeatures array.
      data.writeString(accountType);
      data.writeString(authTokenType);
      data.writeStringArray(requiredFeatures);
      data.writeInt(expectOnly ? 1 : 0);
      if (opts != null) {
        data.writeInt(1);
        opts.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      }
      // Code 18; the reply is empty apart from a possible exception.
      remote.transact(18, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void updateCredentials(
      int userId,
      IAccountManagerResponse response,
      Account account,
      String authTokenType,
      boolean expectOnly,
      Bundle options)
      throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.zenralix.doubleagent.service.account.IDAAccountManager");
      data.writeInt(userId);
      IBinder iBinder = null;
      if (response != null) {
        iBinder = response.asBinder();
      }
      data.writeStrongBinder(iBinder);
      if (account != null) {
        data.writeInt(1);
        account.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      }
      // updateCredentials writes authTokenType and expectOnly before the optional options Bundle.
      data.writeString(authTokenType);
      data.writeInt(expectOnly ? 1 : 0);
      if (options != null) {
        data.writeInt(1);
        options.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      }
      // Code 19; results arrive through the response binder.
      remote.transact(19, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void confirmCredentials(
      int userId,
      IAccountManagerResponse response,
      Account account,
      Bundle options,
      boolean expectOnly)
      throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.zenralix.doubleagent.service.account.IDAAccountManager");
      data.writeInt(userId);
      IBinder iBinder = null;
      if (response != null) {
        iBinder = response.asBinder();
      }
      data.writeStrongBinder(iBinder);
      if (account != null) {
        data.writeInt(1);
        account.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      }
      // Here the options Bundle comes before expectOnly, the reverse of updateCredentials, so the
      // receiver must read the flag last.
      if (options != null) {
        data.writeInt(1);
        options.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      }
      data.writeInt(expectOnly ? 1 : 0);
      // Code 21, while removeAccountsByType, declared after it, uses 20.
      remote.transact(21, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void removeAccountsByType(
      int userId, IAccountManagerResponse response, String accountType, boolean expectOnly)
      throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.zenralix.doubleagent.service.account.IDAAccountManager");
      data.writeInt(userId);
      IBinder iBinder = null;
      if (response != null) {
        iBinder = response.asBinder();
      }
      data.writeStrongBinder(iBinder);
      data.writeString(accountType);
      // expectOnly is written last, after the account type.
      data.writeInt(expectOnly ? 1 : 0);
      remote.transact(20, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final boolean accountExists(int userId, Account account) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.zenralix.doubleagent.service.account.IDAAccountManager");
      data.writeInt(userId);
      if (account != null) {
        data.writeInt(1);
        account.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      }
      // Code 22 expects only a boolean; the account goes with the usual presence flag.
      remote.transact(22, data, reply, 0);
      reply.readException();
      boolean result = reply.readInt() != 0;
      return result;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void getAuthTokenLabel(
      int userId, IAccountManagerResponse response, String accountType, String authTokenType)
      throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.zenralix.doubleagent.service.account.IDAAccountManager");
      data.writeInt(userId);
      IBinder iBinder = null;
      if (response != null) {
        iBinder = response.asBinder();
      }
      // Results for this call arrive on the response binder; nothing is read from the reply but
      // the exception check.
      data.writeStrongBinder(iBinder);
      data.writeString(accountType);
      data.writeString(authTokenType);
      remote.transact(23, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final void getAuthToken(
      int userId,
      IAccountManagerResponse response,
      Account account,
      String authTokenType)
      throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.zenralix.doubleagent.service.account.IDAAccountManager");
      data.writeInt(userId);
      IBinder iBinder = null;
      if (response != null) {
        iBinder = response.asBinder();
      }
      data.writeStrongBinder(iBinder);
      if (account != null) {
        data.writeInt(1);
        account.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      }
      // Unlike getAuthTokenWithOptions, only the token type follows the account, with no flags and
      // no options Bundle, under code 24.
      data.writeString(authTokenType);
      remote.transact(24, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final String getPreviousName(int userId, Account account) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.zenralix.doubleagent.service.account.IDAAccountManager");
      data.writeInt(userId);
      if (account != null) {
        data.writeInt(1);
        account.writeToParcel(data, 0);
      } else {
        data.writeInt(0);
      }
      remote.transact(25, data, reply, 0);
      reply.readException();
      // Code 25; the name is read as a string that may be null.
      String result = reply.readString();
      return result;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override
  public final AuthenticatorDescription[] getAuthenticatorTypes(int userId) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken("com.zenralix.doubleagent.service.account.IDAAccountManager");
      // userId is the only argument for code 26.
      data.writeInt(userId);
      remote.transact(26, data, reply, 0);
      reply.readException();
      // Descriptions are rebuilt with AuthenticatorDescription.CREATOR; a null array from the
      // service stays null.
      AuthenticatorDescription[] result =
          reply.createTypedArray(AuthenticatorDescription.CREATOR);
      return result;
    } finally {
      reply.recycle();
      data.recycle();
    }
  }
}
