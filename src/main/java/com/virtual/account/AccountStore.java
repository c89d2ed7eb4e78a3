package com.virtual.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.RemoteException;

import com.zenralix.doubleagent.client.ClientProcess;
import com.zenralix.doubleagent.service.account.AccountWrapper;
import com.zenralix.doubleagent.service.account.IDAAccountManager;

/**
 * The clone's virtual accounts: account types whose authenticator is a clone of this user are
 * managed here, through the engine's account service for the clone's user, and hidden from the
 * device's account manager. A failed call is logged and answers null, false or an empty list.
 */
public final class AccountStore {
    private static final AccountStore instance = new AccountStore();

    public static AccountStore getInstance() {
        return instance;
    }

    private static IDAAccountManager service() {
        return com.vendor.accounts.AccountStore.getService();
    }

    private static int userId() {
        return ClientProcess.getUserId();
    }

    public boolean isManaged(Account account) {
        return account != null && isManaged(account.type);
    }

    public boolean isManaged(String accountType) {
        try {
            return accountType != null && service().accountTypeExists(userId(), accountType);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public AuthenticatorDescription[] getAuthenticatorTypes() {
        try {
            return service().getAuthenticatorTypes(userId());
        } catch (RemoteException e) {
            e.printStackTrace();
            return new AuthenticatorDescription[0];
        }
    }

    /** Accounts of the type, or of every type for null; never null. */
    public AccountWrapper[] getAccounts(String accountType) {
        try {
            AccountWrapper[] accounts = service().getAccountsWrapped(userId(), accountType);
            return accounts != null ? accounts : new AccountWrapper[0];
        } catch (RemoteException e) {
            e.printStackTrace();
            return new AccountWrapper[0];
        }
    }

    public Account[] getAccountsByType(String accountType) {
        try {
            return service().getAccountsByType(userId(), accountType);
        } catch (RemoteException e) {
            e.printStackTrace();
            return new Account[0];
        }
    }

    public boolean addAccountExplicitly(Account account, String password, Bundle userData) {
        try {
            return service().addAccountExplicitly(userId(), account, password, userData);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void addAccount(IAccountManagerResponse response, String accountType, String authTokenType, String[] requiredFeatures,
                           boolean expectActivityLaunch, Bundle options) {
        try {
            service().addAccount(userId(), response, accountType, authTokenType, requiredFeatures, expectActivityLaunch, options);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /** Removes the account without asking its authenticator. */
    public void removeAccount(Account account) {
        try {
            service().removeAccountExplicitly(userId(), account);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public String getPassword(Account account) {
        try {
            return service().getPassword(userId(), account);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setPassword(Account account, String password) {
        try {
            service().setPassword(userId(), account, password);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void clearPassword(Account account) {
        try {
            service().clearPassword(userId(), account);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public String getUserData(Account account, String key) {
        try {
            return service().getUserData(userId(), account, key);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setUserData(Account account, String key, String value) {
        try {
            service().setUserData(userId(), account, key, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public String getPreviousName(Account account) {
        try {
            return service().getPreviousName(userId(), account);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void hasFeatures(IAccountManagerResponse response, Account account, String[] features) {
        try {
            service().hasFeatures(userId(), response, account, features);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void getAccountsByFeatures(IAccountManagerResponse response, String accountType, String[] features) {
        try {
            service().getAccountsByFeatures(userId(), response, accountType, features);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void getAuthToken(IAccountManagerResponse response, Account account, String authTokenType, boolean notifyOnAuthFailure,
                             boolean expectActivityLaunch, Bundle options) {
        try {
            service().getAuthTokenWithOptions(userId(), response, account, authTokenType, notifyOnAuthFailure, expectActivityLaunch, options);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void getAuthTokenLabel(IAccountManagerResponse response, String accountType, String authTokenType) {
        try {
            service().getAuthTokenLabel(userId(), response, accountType, authTokenType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void updateCredentials(IAccountManagerResponse response, Account account, String authTokenType, boolean expectActivityLaunch,
                                  Bundle options) {
        try {
            service().updateCredentials(userId(), response, account, authTokenType, expectActivityLaunch, options);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void confirmCredentials(IAccountManagerResponse response, Account account, Bundle options, boolean expectActivityLaunch) {
        try {
            service().confirmCredentials(userId(), response, account, options, expectActivityLaunch);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /** The engine has no property editor for a clone's authenticator: the response gets an error. */
    public void editProperties(IAccountManagerResponse response, String accountType, boolean expectActivityLaunch) {
        try {
            response.onError(AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION, "editProperties");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
