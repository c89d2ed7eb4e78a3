/*
 * Routes updateCredentials for a managed account to the AccountStore. The response, account, token
 * type, activity flag and options are passed in that order, and the call returns null. Other
 * accounts take the default path.
 */
package com.zenralix.doubleagent.client.hook2;

import android.accounts.Account;
import android.accounts.IAccountManagerResponse;
import android.content.Context;
import android.os.Bundle;

import com.virtual.account.AccountStore;

import java.lang.reflect.Method;

final class UpdateCredentialsHook extends MethodHook
{
	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		final AccountStore as = AccountStore.getInstance();
		final IAccountManagerResponse response = (IAccountManagerResponse)args[0];
		final Account account = (Account)args[1];
		final String authTokenType = (String)args[2];
		// Argument 3 must be a non-null Boolean, or unboxing throws before the managed check.
		final boolean expectActivity = (Boolean)args[3];
		final Bundle options = (Bundle)args[4];

		// managed account
		if (as.isManaged(account)) {
			as.updateCredentials(response, account, authTokenType, expectActivity, options);
			setResult(null);
			return true;
		}

		return super.beforeInvoke(proxy, method, args, context);
	}

}
