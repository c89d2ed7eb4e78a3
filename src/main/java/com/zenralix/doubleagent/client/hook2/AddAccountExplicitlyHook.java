/*
 * Serves addAccountExplicitly for accounts the AccountStore manages. The account, password and
 * user-data bundle come from arguments 0 to 2, and the store's return value becomes the call's
 * result. Other accounts go to the default MethodHook handling.
 */
package com.zenralix.doubleagent.client.hook2;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;

import com.virtual.account.AccountStore;

import java.lang.reflect.Method;

final class AddAccountExplicitlyHook extends MethodHook
{

	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		final AccountStore as = AccountStore.getInstance();
		final Account account = (Account)args[0];
		final String password = (String)args[1];
		final Bundle userdata = (Bundle)args[2];
		if (as.isManaged(account)) {
			setResult(as.addAccountExplicitly(account, password, userdata));
			return true;
		}
		return super.beforeInvoke(proxy, method, args, context);
	}

}
