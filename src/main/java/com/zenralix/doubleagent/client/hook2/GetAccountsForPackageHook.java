/*
 * Ignores every argument, including the package name, and answers with the store's
 * getAccountsByType result for a null type.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import com.virtual.account.AccountStore;

import java.lang.reflect.Method;

final class GetAccountsForPackageHook extends MethodHook
{

	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		final AccountStore as = AccountStore.getInstance();
		setResult(as.getAccountsByType((String) null));
		return true;
	}

}
