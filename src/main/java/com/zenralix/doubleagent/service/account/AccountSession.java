package com.zenralix.doubleagent.service.account;

import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.IAccountManagerResponse;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import com.zenralix.doubleagent.client.ClientBinder;

/**
 * One request to a clone's account authenticator: binds the authenticator's service for the user,
 * runs the request once connected, and answers the caller's response once, with the result or
 * an error. Subclasses say what to ask (run) and may shape the result (onResult).
 */
abstract class AccountSession extends IAccountAuthenticatorResponse.Stub implements ServiceConnection {
    final AccountServiceManager owner;
    final int userId;
    final AuthenticatorInfo info;
    final String accountName;
    IAccountAuthenticator accountManager;
    private IAccountManagerResponse response;
    private final boolean expectActivityLaunch;
    private final boolean stripAuthTokenFromResult;
    private final long creationTime = SystemClock.elapsedRealtime();
    private boolean bound;

    AccountSession(AccountServiceManager owner, IAccountManagerResponse response, int userId, AuthenticatorInfo info,
                   boolean expectActivityLaunch, boolean stripAuthTokenFromResult, String accountName) {
        this.owner = owner;
        this.response = response;
        this.userId = userId;
        this.info = info;
        this.expectActivityLaunch = expectActivityLaunch;
        this.stripAuthTokenFromResult = stripAuthTokenFromResult;
        this.accountName = accountName;
    }

    /** Asks the connected authenticator; its answer comes back through onResult or onError. */
    public abstract void run() throws RemoteException;

    /** Starts the session; without an authenticator for the account type it fails at once. */
    final void bind() {
        if (this.info == null) {
            onError(AccountManager.ERROR_CODE_BAD_ARGUMENTS, "no authenticator");
            return;
        }
        Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)
                .setComponent(new ComponentName(this.info.serviceInfo.packageName, this.info.serviceInfo.name));
        this.bound = this.owner.processManager.bindServiceWithInfo(this.userId, this.info.serviceInfo, intent, this, Context.BIND_AUTO_CREATE);
        if (!this.bound) {
            onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "bind failure");
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        try {
            this.accountManager = IAccountAuthenticator.Stub.asInterface(ClientBinder.fromBinder(binder).getBinder());
            run();
        } catch (RemoteException e) {
            onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "remote exception");
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.accountManager = null;
        onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "disconnected");
    }

    /** The caller's response, handed out once: the session then lets go of the authenticator. */
    final IAccountManagerResponse getResponse() {
        IAccountManagerResponse result;
        synchronized (this) {
            result = this.response;
            this.response = null;
        }
        if (result != null && this.bound) {
            this.bound = false;
            this.owner.processManager.getContext().unbindService(this);
        }
        return result;
    }

    @Override
    public void onResult(Bundle result) {
        if (result != null && result.getParcelable(AccountManager.KEY_INTENT) != null && this.expectActivityLaunch) {
            // The authenticator needs the user: the caller starts the activity, and the session
            // waits for the final result.
            IAccountManagerResponse pending = this.response;
            if (pending != null) {
                try {
                    pending.onResult(result);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        IAccountManagerResponse response = getResponse();
        if (response == null) {
            return;
        }
        try {
            if (result == null) {
                response.onError(AccountManager.ERROR_CODE_INVALID_RESPONSE, "null bundle");
            } else {
                if (this.stripAuthTokenFromResult) {
                    result.remove(AccountManager.KEY_AUTHTOKEN);
                }
                response.onResult(result);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestContinued() {
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        IAccountManagerResponse response = getResponse();
        if (response != null) {
            try {
                response.onError(errorCode, errorMessage);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    protected String describe(long now) {
        return "Session: expectLaunch " + this.expectActivityLaunch + ", connected " + (this.accountManager != null)
                + ", user " + this.userId + ", account " + this.accountName + ", age " + (now - this.creationTime) + " ms";
    }
}
