/*
 * Rewrites receiver registration. beforeInvoke records a package (or, below API 15, the client's
 * provider authority) in targetPackage and puts the host package in its place. It registers the
 * listener with ClientProxy and swaps in the filter resolved by DAClientManager. afterInvoke
 * filters any returned Intent for the recorded package, so it depends on beforeInvoke having run
 * first for the same call.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IInterface;

import com.zenralix.doubleagent.client.ClientProcess;
import com.zenralix.doubleagent.client.ClientProxy;
import com.zenralix.doubleagent.client.DAClientManager;

import java.lang.reflect.Method;

final class RegisterReceiverHook extends MethodHook {
	/**
	 * Written by beforeInvoke and read by afterInvoke; it stays null if no matching argument
	 * layout was seen.
	 */
	private String targetPackage;

	@Override
	protected boolean beforeInvoke(Object target, Method method, Object[] args, Context context) {
		IInterface listener = null;
		IntentFilter intentFilter = null;
		// On API 15 and above the layout is package 1, listener 2, filter 3, with slot 4 cleared.
		// Below 15 everything shifts down one and there is no package slot, which is why later
		// writes pick index 3 or 2 by API level.
		if (Build.VERSION.SDK_INT >= 15) {
			if ((args != null) && (args.length > 4)) {
				this.targetPackage = (String)args[1];
				args[1] = context.getPackageName();
				listener = (IInterface)args[2];
				intentFilter = (IntentFilter)args[3];
				args[4] = null;
			}
		} else if ((args != null) && (args.length > 3)) {
			this.targetPackage = ClientProcess.getProviderAuthority();
			listener = (IInterface)args[1];
			intentFilter = (IntentFilter)args[2];
			args[3] = null;
		}
		if (listener != null) {
			ClientProxy.getInstance().registerReceiver(listener, intentFilter);
			// A filter with no actions is left in place; otherwise the resolved filter overwrites
			// the slot it came from unless resolution returns null.
			if (intentFilter.countActions() > 0) {
				intentFilter = DAClientManager.getInstance().resolveIntentFilter(intentFilter);
				if (intentFilter != null) {
					if (Build.VERSION.SDK_INT >= 15) {
						args[3] = intentFilter;
					} else {
						args[2] = intentFilter;
					}
				}
			}
		}
		// False in every case; this hook only rewrites arguments and never sets a result.
		return false;
	}

	@Override
	protected Object afterInvoke(Object target, Method method, Object[] args, Object result, Context context) {
		Object converted;
		// Only Intent results are filtered; any other result, including null, passes through
		// unchanged.
		if (result instanceof Intent) {
			ClientProxy.getInstance();
			converted = ClientProxy.filterIntentForPackage(this.targetPackage, (Intent)result);
		} else {
			converted = result;
		}
		return super.afterInvoke(target, method, args, converted, context);
	}
}
