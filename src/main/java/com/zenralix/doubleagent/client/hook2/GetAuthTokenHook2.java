/*
 * For accounts that AccountStore manages, asks the store for a token of the type in args[2]
 * instead of the system. Unmanaged accounts go to the superclass unchanged.
 */
package com.zenralix.doubleagent.client.hook2;

import android.accounts.Account;
import android.accounts.IAccountManagerResponse;
import android.content.Context;

import com.account.store.AccountStore;

import java.lang.reflect.Method;

final class GetAuthTokenHook2 extends MethodHook {
	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		AccountStore store = AccountStore.getInstance();
		IAccountManagerResponse response = (IAccountManagerResponse) args[0];
		Account account = (Account) args[1];
		String authTokenType = (String) args[2];
		if (store.isManaged(account)) {
			store.getAuthToken(response, account, authTokenType);
			// The token reaches the caller through response, so the direct return value is null.
			setResult(null);
			return true;
		}
		return super.beforeInvoke(proxy, method, args, context);
	}
}
