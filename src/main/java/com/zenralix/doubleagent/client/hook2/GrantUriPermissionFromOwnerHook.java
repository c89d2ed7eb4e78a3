/*
 * If the third argument names a package that DAClientManager contains, swaps it for the host
 * package name before the superclass runs. Other packages and shorter argument arrays are left
 * alone.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import com.zenralix.doubleagent.client.DAClientManager;

import java.lang.reflect.Method;

final class GrantUriPermissionFromOwnerHook extends MethodHook {
	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		if (args != null && args.length > 2 && (args[2] instanceof String)) {
			String pkgName = (String) args[2];
			DAClientManager manager = DAClientManager.getInstance();
			if (manager.containsPackage(pkgName)) {
				args[2] = context.getPackageName();
			}
		}
		return super.beforeInvoke(proxy, method, args, context);
	}
}
