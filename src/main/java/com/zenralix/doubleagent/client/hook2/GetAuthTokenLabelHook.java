package com.zenralix.doubleagent.client.hook2;

import android.accounts.IAccountManagerResponse;
import android.content.Context;

import com.virtual.account.AccountStore;

import java.lang.reflect.Method;

/**
 * Sends getAuthTokenLabel for a managed account type to the AccountStore together with the
 * response and the label argument, and the call returns null.
 */
final class GetAuthTokenLabelHook extends MethodHook
{

	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		final AccountStore as = AccountStore.getInstance();
		final IAccountManagerResponse response = (IAccountManagerResponse)args[0];
		final String accountType = (String)args[1];
		final String authTokenLabel = (String)args[2];

		// managed type
		if (as.isManaged(accountType)) {
			as.getAuthTokenLabel(response, accountType, authTokenLabel);
			setResult(null);
			return true;
		}

		// Unmanaged types, including those the store does not know, take the default path.
		return super.beforeInvoke(proxy, method, args, context);
	}

}
