/*
 * Removes a managed account taken from argument 0 from the AccountStore and yields null. Unmanaged
 * accounts take the default path.
 */
package com.zenralix.doubleagent.client.hook2;

import android.accounts.Account;
import android.content.Context;

import com.virtual.account.AccountStore;

import java.lang.reflect.Method;

final class RemoveAccountHook extends MethodHook
{

	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		final AccountStore as = AccountStore.getInstance();
		final Account account = (Account)args[0];
		if (as.isManaged(account)) {
			as.removeAccount(account);
			setResult(null);
			return true;
		}
		return super.beforeInvoke(proxy, method, args, context);
	}

}
