/*
 * For a managed account, writes the value in args[2] under the key in args[1] into AccountStore
 * and returns null in place of the real call. Unmanaged accounts go to the superclass unchanged.
 */
package com.zenralix.doubleagent.client.hook2;

import android.accounts.Account;
import android.content.Context;

import com.account.store.AccountStore;

import java.lang.reflect.Method;

final class SetAccountUserDataHook extends MethodHook {
	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		AccountStore store = AccountStore.getInstance();
		Account account = (Account) args[0];
		String key = (String) args[1];
		String value = (String) args[2];
		if (store.isManaged(account)) {
			store.setUserData(account, key, value);
			setResult(null);
			return true;
		}
		return super.beforeInvoke(proxy, method, args, context);
	}
}
