/*
 * Answers the package lookup for an interface argument with the package ClientProxy reports for
 * its binder. If the first argument is missing or not an IInterface, or ClientProxy returns null,
 * the superclass decides.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

import com.zenralix.doubleagent.client.ClientProxy;

import java.lang.reflect.Method;

final class GetPackageForBinderHook extends MethodHook {
	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		if (args != null && args.length > 0 && (args[0] instanceof IInterface)) {
			IBinder binder = ((IInterface) args[0]).asBinder();
			String caller = ClientProxy.getInstance().getCallingPackage(binder);
			if (caller != null) {
				setResult(caller);
				return true;
			}
		}
		return super.beforeInvoke(proxy, method, args, context);
	}
}
