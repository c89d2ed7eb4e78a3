/*
 * Returns the stored password for a managed Account in argument 0. The type checks guard the cast,
 * so a wrong or missing argument goes to the default path instead of throwing.
 */
package com.zenralix.doubleagent.client.hook2;

import android.accounts.Account;
import android.content.Context;

import com.virtual.account.AccountStore;

import java.lang.reflect.Method;

final class GetPasswordHook extends MethodHook
{

	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		if (args != null && args.length > 0 && args[0] instanceof Account) {
			final AccountStore as = AccountStore.getInstance();
			final Account account = (Account)args[0];
			if (as.isManaged(account)) {
				setResult(as.getPassword(account));
				return true;
			}
		}
		return super.beforeInvoke(proxy, method, args, context);
	}

}
