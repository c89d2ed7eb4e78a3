/*
 * Sets a null result, then ends the whole process with System.exit(0), so the return is never
 * reached.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

final class HandleApplicationCrashHook extends MethodHook {
	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		setResult(null);
		System.exit(0);
		return true;
	}
}
