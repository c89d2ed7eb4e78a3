/*
 * Declares the Binder interface of an account service that keeps accounts per userId and offers
 * the calls of the platform account manager. Some calls return their answer directly, while others
 * take an IAccountManagerResponse and return nothing, leaving the outcome to arrive later through
 * that callback. IDAAccountManagerStub decodes each call on the receiving side, and its
 * asInterface hands clients either the local object or a proxy.
 */
package com.zenralix.doubleagent.service.account;

import android.accounts.Account;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDAAccountManager extends IInterface {
    /**
     * The stub's switch fixes each method's transaction number, not the declaration order here;
     * this one is code 26.
     */
    AuthenticatorDescription[] getAuthenticatorTypes(int userId) throws RemoteException;

    /**
     * Answers synchronously with a boolean; code 8.
     */
    boolean addAccountExplicitly(int userId, Account account, String password, Bundle extras) throws RemoteException;

    /**
     * Returns nothing, so whatever the operation produces has to come back through response, as
     * with every method here that takes one; code 18.
     */
    void addAccount(int userId, IAccountManagerResponse response, String accountType, String authTokenType, String[] requiredFeatures, boolean expectActivityLaunch, Bundle options) throws RemoteException;

    void removeAccount(int userId, IAccountManagerResponse response, Account account, boolean expectActivityLaunch) throws RemoteException;

    boolean removeAccountExplicitly(int userId, Account account) throws RemoteException;

    void invalidateAuthToken(int userId, String accountType, String authToken) throws RemoteException;

    /**
     * Short form of getAuthTokenWithOptions without flags or options; this is code 24, while the
     * full form is code 17.
     */
    void getAuthToken(int userId, IAccountManagerResponse response, Account account, String authTokenType) throws RemoteException;

    void getAuthTokenLabel(int userId, IAccountManagerResponse response, String accountType, String authTokenType) throws RemoteException;

    void getAuthTokenWithOptions(int userId, IAccountManagerResponse response, Account account, String authTokenType, boolean notifyOnAuthFailure, boolean expectActivityLaunch, Bundle options) throws RemoteException;

    String peekAuthToken(int userId, Account account, String authTokenType) throws RemoteException;

    void setAuthToken(int userId, Account account, String authTokenType, String authToken) throws RemoteException;

    void setPassword(int userId, Account account, String password) throws RemoteException;

    void clearPassword(int userId, Account account) throws RemoteException;

    String getPassword(int userId, Account account) throws RemoteException;

    String getUserData(int userId, Account account, String key) throws RemoteException;

    void getAccountsByFeatures(int userId, IAccountManagerResponse response, String accountType, String[] features) throws RemoteException;

    void updateCredentials(int userId, IAccountManagerResponse response, Account account, String authTokenType, boolean expectActivityLaunch, Bundle options) throws RemoteException;

    /**
     * Code 6; HasFeaturesSession sends the answer as a Bundle holding only booleanResult.
     */
    void hasFeatures(int userId, IAccountManagerResponse response, Account account, String[] features) throws RemoteException;

    void removeAccountsByType(int userId, IAccountManagerResponse response, String accountType, boolean expectActivityLaunch) throws RemoteException;

    void confirmCredentials(int userId, IAccountManagerResponse response, Account account, Bundle options, boolean expectActivityLaunch) throws RemoteException;

    void setUserData(int userId, Account account, String key, String value) throws RemoteException;

    String getPreviousName(int userId, Account account) throws RemoteException;

    boolean accountExists(int userId, Account account) throws RemoteException;

    boolean accountTypeExists(int userId, String accountType) throws RemoteException;

    /**
     * Code 5; code 4 is the plain Account form.
     */
    AccountWrapper[] getAccountsWrapped(int userId, String accountType) throws RemoteException;

    Account[] getAccountsByType(int userId, String accountType) throws RemoteException;
}
