/*
 * Answers every intercepted call with null and returns true, ignoring its inputs.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

final class NullResultHookTwo extends MethodHook {
	private NullResultHookTwo() {

	}

	NullResultHookTwo(byte tag) {
		this();
	}

	@Override
	protected final boolean beforeInvoke(Object receiver, Method method, Object[] args,
			Context context) {
		setResult(null);
		return true;
	}
}
