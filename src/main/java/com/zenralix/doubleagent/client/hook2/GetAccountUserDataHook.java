/*
 * For a managed account, returns AccountStore's user data for the key in args[1] in place of the
 * real call. args[0] and args[1] must be an Account and a String, or the casts throw first.
 */
package com.zenralix.doubleagent.client.hook2;

import android.accounts.Account;
import android.content.Context;

import com.account.store.AccountStore;

import java.lang.reflect.Method;

final class GetAccountUserDataHook extends MethodHook {
	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		AccountStore store = AccountStore.getInstance();
		Account account = (Account) args[0];
		String key = (String) args[1];
		if (store.isManaged(account)) {
			setResult(store.getUserData(account, key));
			return true;
		}
		return super.beforeInvoke(proxy, method, args, context);
	}
}
