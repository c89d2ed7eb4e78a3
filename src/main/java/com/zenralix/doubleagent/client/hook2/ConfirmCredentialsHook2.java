/*
 * Handles confirmCredentials itself for accounts that AccountStore manages. It hands the response
 * object to the store, which answers through it, and the direct result is null. Other accounts go
 * to the superclass.
 */
package com.zenralix.doubleagent.client.hook2;

import android.accounts.Account;
import android.accounts.IAccountManagerResponse;
import android.content.Context;
import android.os.Build;

import com.account.store.AccountStore;

import java.lang.reflect.Method;

final class ConfirmCredentialsHook2 extends MethodHook {
	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		AccountStore store = AccountStore.getInstance();
		IAccountManagerResponse response = (IAccountManagerResponse) args[0];
		Account account = (Account) args[1];
		boolean expectOnly;
		// args[2] is read only from API 22 on and is unboxed, so it must not be null there.
		// Earlier releases use true.
		if (Build.VERSION.SDK_INT >= 22) {
			expectOnly = (Boolean) args[2];
		} else {
			expectOnly = true;
		}
		if (store.isManaged(account)) {
			store.confirmCredentials(response, account, expectOnly);
			setResult(null);
			return true;
		}
		return super.beforeInvoke(proxy, method, args, context);
	}
}
