/*
 * Returns one fixed object, given at construction, as the result of whatever method the hook is
 * registered for. Arguments are ignored, and a null target gives a null result.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

public final class FieldReturnHook extends MethodHook
{

	private Object target;

	public FieldReturnHook(Object obj) {
		target = obj;
	}

	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		setResult(target);
		return true;
	}

}
