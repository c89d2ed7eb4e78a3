/*
 * Handles the six-argument add form for managed account types. The response, type, token type,
 * features, activity flag and options are passed in order to AccountStore.addAccount.
 */
package com.zenralix.doubleagent.client.hook2;

import android.accounts.IAccountManagerResponse;
import android.content.Context;
import android.os.Bundle;

import com.virtual.account.AccountStore;

import java.lang.reflect.Method;

final class AddAccountHook extends MethodHook
{

	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		final AccountStore as = AccountStore.getInstance();
		final IAccountManagerResponse response = (IAccountManagerResponse)args[0];
		final String accountType = (String)args[1];
		final String authTokenType = (String)args[2];
		final String requiredFeatures[] = (String[])args[3];
		// Unboxing throws a NullPointerException if argument 4 is null.
		final boolean expectActivity = (Boolean)args[4];
		final Bundle options = (Bundle)args[5];
		if (as.isManaged(accountType)) {
			as.addAccount(response, accountType, authTokenType, requiredFeatures, expectActivity, options);
			// The store is handed the response object, and the intercepted call itself yields
			// null.
			setResult(null);
			return true;
		}
		return super.beforeInvoke(proxy, method, args, context);
	}

}
