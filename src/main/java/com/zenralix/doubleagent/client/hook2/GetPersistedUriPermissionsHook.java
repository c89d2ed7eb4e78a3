/*
 * Swaps a String first argument for the host context's package name, then lets the superclass go
 * on. Other argument shapes pass through unchanged.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

final class GetPersistedUriPermissionsHook extends MethodHook {
	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		if (args != null && args.length > 0 && (args[0] instanceof String)) {
			args[0] = context.getPackageName();
		}
		return super.beforeInvoke(proxy, method, args, context);
	}
}
