/*
 * For an account that AccountStore manages, answers with the store's removal-allowed verdict and
 * skips the real query. Unmanaged accounts go to the superclass.
 */
package com.zenralix.doubleagent.client.hook2;

import android.accounts.Account;
import android.content.Context;

import com.account.store.AccountStore;

import java.lang.reflect.Method;

final class GetAccountRemovalAllowedHook extends MethodHook {
	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		AccountStore store = AccountStore.getInstance();
		Account account = (Account) args[0];
		if (store.isManaged(account)) {
			setResult(store.isRemovalAllowed(account));
			return true;
		}
		return super.beforeInvoke(proxy, method, args, context);
	}
}
