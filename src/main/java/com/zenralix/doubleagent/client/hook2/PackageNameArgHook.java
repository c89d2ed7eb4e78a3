/*
 * Writes the context's package name into one argument slot before the default handling runs. The
 * constructor picks the slot, and afterInvoke passes the result through unchanged.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;

import java.lang.reflect.Method;

public final class PackageNameArgHook extends MethodHook
{

	private int index; // argument index to replace package name

	public PackageNameArgHook(int index) {
		this.index = index;
	}

	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		if (args != null) {
			// A negative index counts from the end. For example, index -1 with four arguments
			// gives idx 3. An index still out of range after this leaves args untouched.
			final int idx = index < 0 ? args.length + index : index;
			if (idx >= 0 && idx < args.length) {
				// Only a null or String slot is replaced. A slot holding any other type is left as
				// it is.
				if (args[idx] == null || args[idx] instanceof String) {
					args[idx] = context.getPackageName();
				}
			}
		}
		return super.beforeInvoke(proxy, method, args, context);
	}

	@Override
	protected final Object afterInvoke(Object proxy, Method method, Object[] args, Object result, Context context) {
		return super.afterInvoke(proxy, method, args, result, context);
	}

}
