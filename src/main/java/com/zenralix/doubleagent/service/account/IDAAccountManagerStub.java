/*
 * Decodes incoming Binder transactions for the account service and forwards each one to the
 * matching IDAAccountManager method that a subclass implements. onTransact picks the method by
 * transaction code, checks the interface token, reads the arguments in the exact order the sender
 * wrote them, calls the method, then writes an empty exception header followed by any return
 * value. asInterface is the client entry point: it returns the local object when the binder lives
 * in this process and otherwise wraps the binder in DAAccountManagerProxy. The constructor,
 * asInterface and every enforceInterface check all use the same descriptor string, and a sender
 * writing a different token has its call rejected.
 */
package com.zenralix.doubleagent.service.account;

import android.accounts.Account;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Abstract because it supplies only the Binder plumbing; a subclass must implement all the account
 * methods.
 */
public abstract class IDAAccountManagerStub extends Binder implements IDAAccountManager {
    public IDAAccountManagerStub() {
        // Registering this object under the descriptor lets queryLocalInterface on this binder
        // return it, so same-process callers of asInterface use it directly instead of parceling
        // every call.
        this.attachInterface(this, "com.zenralix.doubleagent.service.account.IDAAccountManager");
    }

    /**
     * Returns null for a null binder. The local object is returned only when it was registered
     * under this descriptor and implements IDAAccountManager; any other binder, such as one from
     * another process, gets a new DAAccountManagerProxy on each call.
     */
    public static IDAAccountManager asInterface(IBinder obj) {
        if(obj == null) {
            return null;
        } else {
            IInterface iin = obj.queryLocalInterface("com.zenralix.doubleagent.service.account.IDAAccountManager");
            return iin != null && iin instanceof IDAAccountManager?(IDAAccountManager)iin:new DAAccountManagerProxy(obj);
        }
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Declared once and reused by the cases that receive a callback; it is null when the
        // sender wrote a null binder.
        IAccountManagerResponse response;
        switch(code) {
            // Code 1, accountTypeExists: reads userId and the type string, replies with 1 or 0.
            case 1: {
                // Throws SecurityException before anything is read if the parcel's interface token
                // differs from this descriptor; every case below starts the same way.
                data.enforceInterface("com.zenralix.doubleagent.service.account.IDAAccountManager");
                int userId = data.readInt();
                String accountType = data.readString();
                boolean exists = this.accountTypeExists(userId, accountType);
                // The exception header must precede the result, because the reader checks it
                // first; a result written ahead of it would be read as the header.
                reply.writeNoException();
                reply.writeInt(exists?1:0);
                return true;
            }
            // Code 2, getPassword: the reply string may be null, and writeString encodes that so
            // the reader gets null back.
            case 2: {
                data.enforceInterface("com.zenralix.doubleagent.service.account.IDAAccountManager");
                int userId = data.readInt();
                Account account;
                // Nullable Parcelables are sent as an int flag, followed by the object only when
                // the flag is nonzero; a flag of 0 hands the implementation a null account. Every
                // Account and Bundle argument below uses the same pattern.
                if(data.readInt() != 0) {
                    account = Account.CREATOR.createFromParcel(data);
                } else {
                    account = null;
                }

                String password = this.getPassword(userId, account);
                reply.writeNoException();
                reply.writeString(password);
                return true;
            }
            // Code 3, getUserData: order is userId, account, key; the reply is the stored string,
            // possibly null.
            case 3: {
                data.enforceInterface("com.zenralix.doubleagent.service.account.IDAAccountManager");
                int userId = data.readInt();
                Account account;
                if(data.readInt() != 0) {
                    account = Account.CREATOR.createFromParcel(data);
                } else {
                    account = null;
                }

                String key = data.readString();
                String value = this.getUserData(userId, account, key);
                reply.writeNoException();
                reply.writeString(value);
                return true;
            }
            // Code 4, getAccountsByType: reads userId and type, replies with a typed Account
            // array.
            case 4: {
                data.enforceInterface("com.zenralix.doubleagent.service.account.IDAAccountManager");
                int userId = data.readInt();
                String accountType = data.readString();
                Account[] accounts = this.getAccountsByType(userId, accountType);
                reply.writeNoException();
                // writeTypedArray writes a length of -1 for a null array, otherwise the length and
                // each element behind its own presence flag; flag 1 marks the elements as return
                // values.
                reply.writeTypedArray(accounts, 1);
                return true;
            }
            // Code 5, getAccountsWrapped: same reply layout as code 4 but with AccountWrapper
            // elements, so the reader must unpack AccountWrapper objects, not Account.
            case 5: {
                data.enforceInterface("com.zenralix.doubleagent.service.account.IDAAccountManager");
                int userId = data.readInt();
                String accountType = data.readString();
                AccountWrapper[] wrappers = this.getAccountsWrapped(userId, accountType);
                reply.writeNoException();
                reply.writeTypedArray(wrappers, 1);
                return true;
            }
            // Code 6, hasFeatures: the answer is not in this reply; the implementation delivers it
            // later through the response callback, so the reply holds only the exception header.
            case 6: {
                data.enforceInterface("com.zenralix.doubleagent.service.account.IDAAccountManager");
                int userId = data.readInt();
                // The callback arrives as a strong binder and is turned into an
                // IAccountManagerResponse client here; a null binder gives a null response.
                response = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                Account account;
                if(data.readInt() != 0) {
                    account = Account.CREATOR.createFromParcel(data);
                } else {
                    account = null;
                }

                // createStringArray returns null when the sender wrote a null array, so features
                // may be null.
                String[] features = data.createStringArray();
                this.hasFeatures(userId, response, account, features);
                reply.writeNoException();
                return true;
            }
            // Code 7, getAccountsByFeatures: same shape as code 6 but with an account type string
            // where code 6 has an Account.
            case 7: {
                data.enforceInterface("com.zenralix.doubleagent.service.account.IDAAccountManager");
                int userId = data.readInt();
                response = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                String accountType = data.readString();
                String[] features = data.createStringArray();
                this.getAccountsByFeatures(userId, response, accountType, features);
                reply.writeNoException();
                return true;
            }
            // Code 8, addAccountExplicitly: order is account, password, then an extras bundle
            // flagged like the account; replies 1 when the implementation reports the account as
            // added.
            case 8: {
                data.enforceInterface("com.zenralix.doubleagent.service.account.IDAAccountManager");
                int userId = data.readInt();
                Account account;
                if(data.readInt() != 0) {
                    account = Account.CREATOR.createFromParcel(data);
                } else {
                    account = null;
                }

                String password = data.readString();
                Bundle extras;
                if(data.readInt() != 0) {
                    extras = Bundle.CREATOR.createFromParcel(data);
                } else {
                    extras = null;
                }

                boolean added = this.addAccountExplicitly(userId, account, password, extras);
                reply.writeNoException();
                reply.writeInt(added?1:0);
                return true;
            }
            // Code 9, removeAccount: result comes back through the callback, and the trailing
            // boolean travels as an int.
            case 9: {
                data.enforceInterface("com.zenralix.doubleagent.service.account.IDAAccountManager");
                int userId = data.readInt();
                response = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                Account account;
                if(data.readInt() != 0) {
                    account = Account.CREATOR.createFromParcel(data);
                } else {
                    account = null;
                }

                boolean expectActivityLaunch;
                // Any nonzero int counts as true, not only 1.
                if(data.readInt() != 0) {
                    expectActivityLaunch = true;
                } else {
                    expectActivityLaunch = false;
                }

                this.removeAccount(userId, response, account, expectActivityLaunch);
                reply.writeNoException();
                return true;
            }
            // Code 10, removeAccountExplicitly: the synchronous counterpart of code 9, replying 1
            // or 0 with no callback.
            case 10: {
                data.enforceInterface("com.zenralix.doubleagent.service.account.IDAAccountManager");
                int userId = data.readInt();
                Account account;
                if(data.readInt() != 0) {
                    account = Account.CREATOR.createFromParcel(data);
                } else {
                    account = null;
                }

                boolean removed = this.removeAccountExplicitly(userId, account);
                reply.writeNoException();
                reply.writeInt(removed?1:0);
                return true;
            }
            // Code 11, invalidateAuthToken: takes no Account, only the type and token strings, and
            // replies with the header alone.
            case 11: {
                data.enforceInterface("com.zenralix.doubleagent.service.account.IDAAccountManager");
                int userId = data.readInt();
                String accountType = data.readString();
                String authToken = data.readString();
                this.invalidateAuthToken(userId, accountType, authToken);
                reply.writeNoException();
                return true;
            }
            // Code 12, peekAuthToken: account then authTokenType; the reply token string may be
            // null.
            case 12: {
                data.enforceInterface("com.zenralix.doubleagent.service.account.IDAAccountManager");
                int userId = data.readInt();
                Account account;
                if(data.readInt() != 0) {
                    account = Account.CREATOR.createFromParcel(data);
                } else {
                    account = null;
                }

                String authTokenType = data.readString();
                String authToken = this.peekAuthToken(userId, account, authTokenType);
                reply.writeNoException();
                reply.writeString(authToken);
                return true;
            }
            // Code 13, setUserData: key is read before value, so swapping them on either side
            // would store the key as the value.
            case 13: {
                data.enforceInterface("com.zenralix.doubleagent.service.account.IDAAccountManager");
                int userId = data.readInt();
                Account account;
                if(data.readInt() != 0) {
                    account = Account.CREATOR.createFromParcel(data);
                } else {
                    account = null;
                }

                String key = data.readString();
                String value = data.readString();
                this.setUserData(userId, account, key, value);
                reply.writeNoException();
                return true;
            }
            // Code 14, setPassword: account then password string, no return value.
            case 14: {
                data.enforceInterface("com.zenralix.doubleagent.service.account.IDAAccountManager");
                int userId = data.readInt();
                Account account;
                if(data.readInt() != 0) {
                    account = Account.CREATOR.createFromParcel(data);
                } else {
                    account = null;
                }

                String password = data.readString();
                this.setPassword(userId, account, password);
                reply.writeNoException();
                return true;
            }
            // Code 15, clearPassword: reads only the account.
            case 15: {
                data.enforceInterface("com.zenralix.doubleagent.service.account.IDAAccountManager");
                int userId = data.readInt();
                Account account;
                if(data.readInt() != 0) {
                    account = Account.CREATOR.createFromParcel(data);
                } else {
                    account = null;
                }

                this.clearPassword(userId, account);
                reply.writeNoException();
                return true;
            }
            // Code 16, setAuthToken: authTokenType is read before authToken, and both are plain
            // strings, so a swap would not be detected.
            case 16: {
                data.enforceInterface("com.zenralix.doubleagent.service.account.IDAAccountManager");
                int userId = data.readInt();
                Account account;
                if(data.readInt() != 0) {
                    account = Account.CREATOR.createFromParcel(data);
                } else {
                    account = null;
                }

                String authTokenType = data.readString();
                String authToken = data.readString();
                this.setAuthToken(userId, account, authTokenType, authToken);
                reply.writeNoException();
                return true;
            }
            // Code 17, getAuthTokenWithOptions: order is account, authTokenType,
            // notifyOnAuthFailure, expectActivityLaunch, then options; the two booleans are
            // positional ints, so mixing them up silently swaps their meaning.
            case 17: {
                data.enforceInterface("com.zenralix.doubleagent.service.account.IDAAccountManager");
                int userId = data.readInt();
                response = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                Account account;
                if(data.readInt() != 0) {
                    account = Account.CREATOR.createFromParcel(data);
                } else {
                    account = null;
                }

                String authTokenType = data.readString();
                boolean notifyOnAuthFailure;
                if(data.readInt() != 0) {
                    notifyOnAuthFailure = true;
                } else {
                    notifyOnAuthFailure = false;
                }

                boolean expectActivityLaunch;
                if(data.readInt() != 0) {
                    expectActivityLaunch = true;
                } else {
                    expectActivityLaunch = false;
                }

                Bundle options;
                if(data.readInt() != 0) {
                    options = Bundle.CREATOR.createFromParcel(data);
                } else {
                    options = null;
                }

                this.getAuthTokenWithOptions(userId, response, account, authTokenType, notifyOnAuthFailure, expectActivityLaunch, options);
                reply.writeNoException();
                return true;
            }
            // Code 18, addAccount: no Account, since the account does not exist yet; reads type,
            // authTokenType, requiredFeatures (possibly null), the launch flag, then options.
            case 18: {
                data.enforceInterface("com.zenralix.doubleagent.service.account.IDAAccountManager");
                int userId = data.readInt();
                response = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                String accountType = data.readString();
                String authTokenType = data.readString();
                String[] requiredFeatures = data.createStringArray();
                boolean expectActivityLaunch;
                if(data.readInt() != 0) {
                    expectActivityLaunch = true;
                } else {
                    expectActivityLaunch = false;
                }

                Bundle options;
                if(data.readInt() != 0) {
                    options = Bundle.CREATOR.createFromParcel(data);
                } else {
                    options = null;
                }

                this.addAccount(userId, response, accountType, authTokenType, requiredFeatures, expectActivityLaunch, options);
                reply.writeNoException();
                return true;
            }
            // Code 19, updateCredentials: account, authTokenType, launch flag, then options; the
            // result comes through the callback.
            case 19: {
                data.enforceInterface("com.zenralix.doubleagent.service.account.IDAAccountManager");
                int userId = data.readInt();
                response = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                Account account;
                if(data.readInt() != 0) {
                    account = Account.CREATOR.createFromParcel(data);
                } else {
                    account = null;
                }

                String authTokenType = data.readString();
                boolean expectActivityLaunch;
                if(data.readInt() != 0) {
                    expectActivityLaunch = true;
                } else {
                    expectActivityLaunch = false;
                }

                Bundle options;
                if(data.readInt() != 0) {
                    options = Bundle.CREATOR.createFromParcel(data);
                } else {
                    options = null;
                }

                this.updateCredentials(userId, response, account, authTokenType, expectActivityLaunch, options);
                reply.writeNoException();
                return true;
            }
            // Code 20, removeAccountsByType: works on a whole account type rather than one
            // Account.
            case 20: {
                data.enforceInterface("com.zenralix.doubleagent.service.account.IDAAccountManager");
                int userId = data.readInt();
                response = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                String accountType = data.readString();
                boolean expectActivityLaunch;
                if(data.readInt() != 0) {
                    expectActivityLaunch = true;
                } else {
                    expectActivityLaunch = false;
                }

                this.removeAccountsByType(userId, response, accountType, expectActivityLaunch);
                reply.writeNoException();
                return true;
            }
            // Code 21, confirmCredentials: options come before expectActivityLaunch here, the
            // reverse of codes 18 and 19, following the parameter order of confirmCredentials.
            case 21: {
                data.enforceInterface("com.zenralix.doubleagent.service.account.IDAAccountManager");
                int userId = data.readInt();
                response = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                Account account;
                if(data.readInt() != 0) {
                    account = Account.CREATOR.createFromParcel(data);
                } else {
                    account = null;
                }

                Bundle options;
                if(data.readInt() != 0) {
                    options = Bundle.CREATOR.createFromParcel(data);
                } else {
                    options = null;
                }

                boolean expectActivityLaunch;
                if(data.readInt() != 0) {
                    expectActivityLaunch = true;
                } else {
                    expectActivityLaunch = false;
                }

                this.confirmCredentials(userId, response, account, options, expectActivityLaunch);
                reply.writeNoException();
                return true;
            }
            // Code 22, accountExists: replies 1 or 0; a null account reaches the implementation
            // unchanged.
            case 22: {
                data.enforceInterface("com.zenralix.doubleagent.service.account.IDAAccountManager");
                int userId = data.readInt();
                Account account;
                if(data.readInt() != 0) {
                    account = Account.CREATOR.createFromParcel(data);
                } else {
                    account = null;
                }

                boolean exists = this.accountExists(userId, account);
                reply.writeNoException();
                reply.writeInt(exists?1:0);
                return true;
            }
            // Code 23, getAuthTokenLabel: keyed by account type string rather than an Account; the
            // label arrives through the callback.
            case 23: {
                data.enforceInterface("com.zenralix.doubleagent.service.account.IDAAccountManager");
                int userId = data.readInt();
                response = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                String accountType = data.readString();
                String authTokenType = data.readString();
                this.getAuthTokenLabel(userId, response, accountType, authTokenType);
                reply.writeNoException();
                return true;
            }
            // Code 24, getAuthToken: the short form with no flags or options, unlike code 17.
            case 24: {
                data.enforceInterface("com.zenralix.doubleagent.service.account.IDAAccountManager");
                int userId = data.readInt();
                response = IAccountManagerResponse.Stub.asInterface(data.readStrongBinder());
                Account account;
                if(data.readInt() != 0) {
                    account = Account.CREATOR.createFromParcel(data);
                } else {
                    account = null;
                }

                String authTokenType = data.readString();
                this.getAuthToken(userId, response, account, authTokenType);
                reply.writeNoException();
                return true;
            }
            // Code 25, getPreviousName: reply string may be null.
            case 25: {
                data.enforceInterface("com.zenralix.doubleagent.service.account.IDAAccountManager");
                int userId = data.readInt();
                Account account;
                if(data.readInt() != 0) {
                    account = Account.CREATOR.createFromParcel(data);
                } else {
                    account = null;
                }

                String previousName = this.getPreviousName(userId, account);
                reply.writeNoException();
                reply.writeString(previousName);
                return true;
            }
            // Code 26, getAuthenticatorTypes: reads only userId; a null result is written as
            // length -1.
            case 26: {
                data.enforceInterface("com.zenralix.doubleagent.service.account.IDAAccountManager");
                int userId = data.readInt();
                AuthenticatorDescription[] descriptions = this.getAuthenticatorTypes(userId);
                reply.writeNoException();
                reply.writeTypedArray(descriptions, 1);
                return true;
            }
            // IBinder.INTERFACE_TRANSACTION: answered with the descriptor string alone, with no
            // token check and no exception header.
            case 1598968902:
                reply.writeString("com.zenralix.doubleagent.service.account.IDAAccountManager");
                return true;
            // Codes not listed above go to Binder, which handles its own system transactions and
            // returns false for the rest.
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
