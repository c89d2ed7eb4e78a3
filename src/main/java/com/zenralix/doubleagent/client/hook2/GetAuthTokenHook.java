/*
 * Routes getAuthToken for a managed account to the AccountStore. The response, account, token
 * type, both flags and login options are passed in order, and the call returns null. Other
 * accounts take the default path.
 */
package com.zenralix.doubleagent.client.hook2;

import android.accounts.Account;
import android.accounts.IAccountManagerResponse;
import android.content.Context;
import android.os.Bundle;

import com.virtual.account.AccountStore;

import java.lang.reflect.Method;

final class GetAuthTokenHook extends MethodHook
{

	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		final AccountStore as = AccountStore.getInstance();
		final IAccountManagerResponse response = (IAccountManagerResponse)args[0];
		final Account account = (Account)args[1];
		final String authTokenType = (String)args[2];
		final boolean notifyAuthFailure = (Boolean)args[3];
		final boolean expectActivity = (Boolean)args[4];
		// Arguments 3 and 4 must both be non-null Booleans, or unboxing throws before the managed
		// check.
		final Bundle loginOptions = (Bundle)args[5];

		// managed account
		if (as.isManaged(account)) {
			as.getAuthToken(response, account, authTokenType, notifyAuthFailure, expectActivity, loginOptions);
			setResult(null);
			return true;
		}

		return super.beforeInvoke(proxy, method, args, context);
	}

}
