/*
 * From API 17 on, replaces a String seventh argument with the host package name, then defers to
 * the superclass. Below 17, or for other shapes, the arguments stay untouched.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

final class HandleIncomingUserHook extends MethodHook {
	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		if (Build.VERSION.SDK_INT >= 17) {
			if (args != null && args.length > 6 && (args[6] instanceof String)) {
				args[6] = context.getPackageName();
			}
		}
		return super.beforeInvoke(proxy, method, args, context);
	}
}
