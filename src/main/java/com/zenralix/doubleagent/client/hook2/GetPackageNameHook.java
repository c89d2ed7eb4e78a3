package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

// Replaces the first String argument with the host package name
final class GetPackageNameHook extends MethodHook {
	@Override
	protected boolean beforeInvoke(Object target, Method method, Object[] args, Context context) {
		// Only the first String argument, searched from index 0, is rewritten. Without one, args
		// stay untouched.
		int strIdx = BaseServiceProxy.findArgIndex(args, String.class, 0);
		if (strIdx >= 0) {
			args[strIdx] = context.getPackageName();
		}
		return super.beforeInvoke(target, method, args, context);
	}
}
