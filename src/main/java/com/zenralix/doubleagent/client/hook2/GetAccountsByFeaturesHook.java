/*
 * Serves getAccountsByFeatures from the AccountStore when arguments 0 to 2 are a response, a type
 * String and a features array, and the type is managed. For an unmanaged type on SDK 23 or later,
 * the package argument is replaced before the default path runs.
 */
package com.zenralix.doubleagent.client.hook2;

import android.accounts.IAccountManagerResponse;
import android.content.Context;
import android.os.Build;

import com.virtual.account.AccountStore;

import java.lang.reflect.Method;

final class GetAccountsByFeaturesHook extends MethodHook
{

	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		// All three type checks must pass, or nothing is changed. For example, a null type fails
		// instanceof String and goes straight to the default handling.
		if (args != null && args.length > 2 && args[0] instanceof IAccountManagerResponse
			&& args[1] instanceof String && args[2] instanceof String[]) {
			final AccountStore as = AccountStore.getInstance();
			final IAccountManagerResponse response = (IAccountManagerResponse)args[0];
			final String type = (String)args[1];
			final String[] features = (String[])args[2];
			if (as.isManaged(type)) {
				as.getAccountsByFeatures(response, type, features);
				setResult(null);
				return true;
			} else {
				// on API 23+ the calling package name follows the features
				if (Build.VERSION.SDK_INT >= 23 && args.length > 3 && args[3] instanceof String) {
					// The slot is replaced only when it already holds a String. A null slot keeps
					// its null.
					args[3] = context.getPackageName();
				}
			}
		}
		return super.beforeInvoke(proxy, method, args, context);
	}

}
