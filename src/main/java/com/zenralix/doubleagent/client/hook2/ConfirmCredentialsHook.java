/*
 * Routes confirmCredentials and its AsUser form to the AccountStore when the account in argument 1
 * is managed. The response, account, options and activity flag are passed on, and the call returns
 * null. Other accounts take the default path.
 */
package com.zenralix.doubleagent.client.hook2;

import android.accounts.Account;
import android.accounts.IAccountManagerResponse;
import android.content.Context;
import android.os.Bundle;

import com.virtual.account.AccountStore;

import java.lang.reflect.Method;

final class ConfirmCredentialsHook extends MethodHook
{
	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		final AccountStore as = AccountStore.getInstance();
		final IAccountManagerResponse response = (IAccountManagerResponse)args[0];
		final Account account = (Account)args[1];
		final Bundle options = (Bundle)args[2];
		// Unboxing throws if argument 3 is null, before any managed check runs.
		final boolean expectActivity = (Boolean)args[3];

		// managed account
		if (as.isManaged(account)) {
			as.confirmCredentials(response, account, options, expectActivity);
			setResult(null);
			return true;
		}

		return super.beforeInvoke(proxy, method, args, context);
	}

}
