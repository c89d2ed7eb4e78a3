/*
 * Answers every grant request with null and returns true, ignoring all arguments.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

final class GrantUriPermissionHook extends MethodHook {
	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		setResult(null);
		return true;
	}
}
