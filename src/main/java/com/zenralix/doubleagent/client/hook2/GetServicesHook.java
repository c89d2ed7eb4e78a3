/*
 * When the first two arguments are Integers, answers with ClientProxy's running services, capped
 * by the first argument, instead of asking the system. Any other argument shape goes to the
 * superclass unchanged.
 */
package com.zenralix.doubleagent.client.hook2;

import android.app.ActivityManager;
import android.content.Context;

import com.zenralix.doubleagent.client.ClientProxy;

import java.lang.reflect.Method;
import java.util.List;

final class GetServicesHook extends MethodHook {
	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		if (args != null && args.length > 1 && (args[0] instanceof Integer) && (args[1] instanceof Integer)) {
			int maxNum = (Integer) args[0];
			int flags = (Integer) args[1];
			List<ActivityManager.RunningServiceInfo> services = ClientProxy.getInstance().getRunningServices(maxNum);
			setResult(services);
			return true;
		}
		return super.beforeInvoke(proxy, method, args, context);
	}
}
