/*
 * Answers getAccountsByTypeForPackage for null or managed types from
 * AccountStore.getAccountsByType. For other types, the behaviour depends on the SDK level: an
 * empty result below 23, a rewritten package argument otherwise.
 */
package com.zenralix.doubleagent.client.hook2;

import android.accounts.Account;
import android.content.Context;
import android.os.Build;

import com.virtual.account.AccountStore;

import java.lang.reflect.Method;

final class GetAccountsByTypeForPackageHook extends MethodHook
{

	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		if (args != null && args.length > 1) {
			final AccountStore as = AccountStore.getInstance();
			final String type = (String)args[0];
			// A null type is also answered by the store, not by the service.
			if (type == null || as.isManaged(type)) {
				setResult(as.getAccountsByType(type));
				return true;
			} else {
				if (Build.VERSION.SDK_INT < 23) { // android 6.0
					// Below SDK 23, an unmanaged type gets an empty array rather than the
					// service's answer.
					setResult(new Account[0]);
					return true;
				} else {
					if (args.length > 2 && args[2] instanceof String) {
						// This applies on SDK 23 or later, and only when slot 2 already holds a
						// String.
						args[2] = context.getPackageName();
					}
				}
			}
		}
		return super.beforeInvoke(proxy, method, args, context);
	}

}
