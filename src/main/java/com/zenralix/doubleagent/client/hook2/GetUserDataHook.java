/*
 * Returns a managed account's user-data value for the key in argument 1. The Account and String
 * checks must both pass, or the default path handles the call.
 */
package com.zenralix.doubleagent.client.hook2;

import android.accounts.Account;
import android.content.Context;

import com.virtual.account.AccountStore;

import java.lang.reflect.Method;

final class GetUserDataHook extends MethodHook
{

	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		if (args != null && args.length > 1 && args[0] instanceof Account && args[1] instanceof String) {
			final AccountStore as = AccountStore.getInstance();
			final Account account = (Account)args[0];
			final String key = (String)args[1];
			if (as.isManaged(account)) {
				setResult(as.getUserData(account, key));
				return true;
			}
		}
		return super.beforeInvoke(proxy, method, args, context);
	}

}
