/*
 * Reports a user as running only for user id 0. A missing or non-Integer first argument leaves -1,
 * which gives false. args must not be null.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

final class IsUserRunningHook extends MethodHook {
	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		int userId = -1;
		if (args.length > 0 && args[0] instanceof Integer) {
			userId = (Integer) args[0];
		}
		setResult(userId == 0);
		return true;
	}
}
