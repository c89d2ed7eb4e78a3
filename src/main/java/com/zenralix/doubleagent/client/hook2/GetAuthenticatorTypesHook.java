/*
 * Filters the real service's authenticator list after the call. The types that
 * AccountStore.getAuthenticatorTypes reports are gathered into a set. Each description in the
 * result is kept unless isExemptPackage returns true for its type together with a flag that says
 * whether that type is absent from the set.
 */
package com.zenralix.doubleagent.client.hook2;

import android.accounts.AuthenticatorDescription;
import android.content.Context;

import com.zenralix.doubleagent.client.hook.policy.VisibilityRules;
import com.virtual.account.AccountStore;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

final class GetAuthenticatorTypesHook extends MethodHook
{

	@Override
	protected final Object afterInvoke(Object proxy, Method method, Object[] args, Object result, Context context) {
		// Any other result, including null, passes through unchanged.
		if (result instanceof AuthenticatorDescription[]) {
			Set<AuthenticatorDescription> newSet = new HashSet<AuthenticatorDescription>();
			// Get the authenticators of the cloned apps.
			AccountStore as = AccountStore.getInstance();
			AuthenticatorDescription[] clonedAuthenticators = as.getAuthenticatorTypes();
			// We only want to generate a set of type string.
			Set<String> newSetString = new HashSet<String>();
			for (AuthenticatorDescription description : clonedAuthenticators) {
				newSetString.add(description.type);
			}
			for (AuthenticatorDescription description : (AuthenticatorDescription[])result) {
				// The second argument is false for a type the store also lists and true for a type
				// that only the device service reports.
				if (!VisibilityRules.isExemptPackage(description.type, !newSetString.contains(description.type))) {
					newSet.add(description);
				}
			}
			// The HashSet drops descriptions that compare equal, and the output order need not
			// match the service's order.
			result = newSet.toArray(new AuthenticatorDescription[0]);
		}
		return super.afterInvoke(proxy, method, args, result, context);
	}

}
