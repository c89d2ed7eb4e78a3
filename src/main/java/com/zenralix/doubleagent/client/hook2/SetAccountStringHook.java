/*
 * For an account name that AccountStore manages, stores the second String argument under that name
 * in the store and returns null without the real call. Other names go to the superclass.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import com.account.store.AccountStore;

import java.lang.reflect.Method;

final class SetAccountStringHook extends MethodHook {
	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		AccountStore store = AccountStore.getInstance();
		String accountName = (String) args[0];
		String password = (String) args[1];
		if (store.isManaged(accountName)) {
			store.setStringValue(accountName, password);
			setResult(null);
			return true;
		}
		return super.beforeInvoke(proxy, method, args, context);
	}
}
