/*
 * Serves hasFeatures from the AccountStore when arguments 0 to 2 are a response, an Account and a
 * features array, and the account is managed. For an unmanaged account on SDK 23 or later, the
 * package argument is replaced before the default path runs.
 */
package com.zenralix.doubleagent.client.hook2;

import android.accounts.Account;
import android.accounts.IAccountManagerResponse;
import android.content.Context;
import android.os.Build;

import com.virtual.account.AccountStore;

import java.lang.reflect.Method;

final class HasFeaturesHook extends MethodHook
{

	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		if (args != null && args.length > 2 && args[0] instanceof IAccountManagerResponse
			&& args[1] instanceof Account && args[2] instanceof String[]) {
			final AccountStore as = AccountStore.getInstance();
			final IAccountManagerResponse response = (IAccountManagerResponse)args[0];
			final Account account = (Account)args[1];
			final String[] features = (String[])args[2];
			if (as.isManaged(account)) {
				as.hasFeatures(response, account, features);
				setResult(null);
				return true;
			} else {
				// on API 23+ the calling package name follows the features
				if (Build.VERSION.SDK_INT >= 23 && args.length > 3 && args[3] instanceof String) {
					// The slot is replaced only when it already holds a String, so a null slot
					// stays null.
					args[3] = context.getPackageName();
				}
			}
		}
		return super.beforeInvoke(proxy, method, args, context);
	}

}
