/*
 * Handles both addAccount and addAccountAsUser, choosing one of two argument layouts by SDK level.
 * A managed account or type is served by the AccountStore. Anything else falls through to the
 * default handling.
 */
package com.zenralix.doubleagent.client.hook2;

import android.accounts.Account;
import android.accounts.IAccountManagerResponse;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.virtual.account.AccountStore;

import java.lang.reflect.Method;

final class AddAccountLegacyHook extends MethodHook
{

	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		// The argument layout depends on the SDK. On SDK 17, args[0] is an Account and three
		// arguments are read. On SDK 18 or later, args[0] is a response object and six are read.
		if (Build.VERSION.SDK_INT < 18) {
			// older form: (Account, String password, Bundle userdata)
			final AccountStore as = AccountStore.getInstance();
			final Account account = (Account)args[0];
			final String password = (String)args[1];
			final Bundle userdata = (Bundle)args[2];
			if (as.isManaged(account)) {
				// As in AddAccountExplicitlyHook, the store's return value becomes the result.
				setResult(as.addAccountExplicitly(account, password, userdata));
				return true;
			}
		} else {
			// newer form: (response, accountType, authTokenType, features, expectActivity, options)
			final AccountStore as = AccountStore.getInstance();
			final IAccountManagerResponse response = (IAccountManagerResponse)args[0];
			final String accountType = (String)args[1];
			final String authTokenType = (String)args[2];
			final String requiredFeatures[] = (String[])args[3];
			final boolean expectActivity = (Boolean)args[4];
			final Bundle options = (Bundle)args[5];
			if (as.isManaged(accountType)) {
				as.addAccount(response, accountType, authTokenType, requiredFeatures, expectActivity, options);
				// Here the store gets the response object, and the call returns null.
				setResult(null);
				return true;
			}
		}

		// Reached in either layout when the account or type is not managed by the store.
		return super.beforeInvoke(proxy, method, args, context);
	}

}
