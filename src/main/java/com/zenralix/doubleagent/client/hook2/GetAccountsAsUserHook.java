/*
 * Answers getAccountsAsUser entirely from the AccountStore whenever any argument is present. The
 * type is taken from argument 0, and the store's wrappers are filtered through VisibilityRules
 * before being converted into an Account array.
 */
package com.zenralix.doubleagent.client.hook2;

import android.accounts.Account;
import android.content.Context;

import com.zenralix.doubleagent.client.hook.policy.VisibilityRules;
import com.zenralix.doubleagent.service.account.AccountWrapper;
import com.virtual.account.AccountStore;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

final class GetAccountsAsUserHook extends MethodHook
{

	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		if (args != null && args.length > 0) {
			// A non-String first argument, including null, becomes a null type for getAccounts.
			final String type = args[0] instanceof String ? (String)args[0] : null;
			final AccountStore as = AccountStore.getInstance();
			final AccountWrapper[] accounts = as.getAccounts(type);
			List<Account> resultList = new ArrayList<Account>();
			for (AccountWrapper account: accounts) {
				// Wrappers for which isExemptPackage returns true, given their type and external
				// flag, are dropped. Every remaining wrapper becomes a new Account built from its
				// name and type.
				if (!VisibilityRules.isExemptPackage(account.type, account.external)) {
					resultList.add(new Account(account.name, account.type));
				}
			}
			setResult(resultList.toArray(new Account[resultList.size()]));
			return true;
		}
		// Reached only when args is null or empty.
		return super.beforeInvoke(proxy, method, args, context);
	}

}
