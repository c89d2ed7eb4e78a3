/*
 * Asks an account's authenticator whether that account has the listed features and relays the
 * yes/no answer to the waiting caller. run() sends the request with this session itself as the
 * callback, so the authenticator's reply arrives in onResult, which forwards it to the caller's
 * response; an unreachable authenticator or a null reply is reported as an error instead.
 */
package com.zenralix.doubleagent.service.account;

import android.accounts.Account;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

final class HasFeaturesSession extends AccountSession {
    private final String[] features;
    private final Account account;

    public HasFeaturesSession(AccountServiceManager owner, IAccountManagerResponse response, int userId, Account account, AuthenticatorInfo info, String[] features) {
        super(owner, response, userId, info, false, true, account.name);
        this.features = features;
        this.account = account;
    }

    @Override
    public final void run() {
        try {
            this.accountManager.hasFeatures(this, this.account, this.features);
        } catch (RemoteException e) {
            // Error code 1 is what the caller receives when the authenticator cannot be reached.
            this.onError(1, "remote exception");
        }

    }

    @Override
    public final void onResult(Bundle result) {
        IAccountManagerResponse response = this.getResponse();

        try {
            if(response != null) {
                // A missing bundle becomes error 5 rather than a false answer.
                if(result == null) {
                    response.onError(5, "null bundle");
                } else {
                    if(Log.isLoggable("LBE-Sec", 2)) {
                        new StringBuilder().append(this.getClass().getSimpleName())
                                .append(" calling onResult() on response ").append(response);
                    }

                    // Only booleanResult is copied into a new Bundle; any other keys the
                    // authenticator put in result are dropped, and a missing key reads as false.
                    Bundle result1 = new Bundle();
                    boolean value = result.getBoolean("booleanResult", false);
                    result1.putBoolean("booleanResult", value);
                    response.onResult(result1);
                }
            }
        } catch (RemoteException e) {
            // the caller is gone; nothing left to report to
        }

    }

    @Override
    protected final String describe(long identity) {
        return super.describe(identity) + ", hasFeatures, " + this.account + ", " + (this.features != null?TextUtils.join(",", this.features):null);
    }
}
