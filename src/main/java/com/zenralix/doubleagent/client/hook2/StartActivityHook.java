/*
 * Intercepts a simpler activity launch whose hook answer is a boolean. The intent is redirected
 * and resolved. A target in a package DAClientManager holds is pinned to its component and
 * launched through ClientProxy, and a returned proxy intent replaces the original argument.
 * Disabled targets, outside packages flagged by a_2.j and a started client process are answered
 * with false. Other outside launches proceed unchanged.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import com.zenralix.doubleagent.client.ClientProcess;
import com.zenralix.doubleagent.client.ClientProxy;
import com.zenralix.doubleagent.client.DAClientManager;

import java.lang.reflect.Method;

final class StartActivityHook extends MethodHook {
	@Override
	protected boolean beforeInvoke(Object target, Method method, Object[] args, Context context) {
		boolean result;
		// A started client process answers every launch with false before any resolution.
		if (ClientProcess.isStarted()) {
			result = finishWithFalse();
		} else {
			int intentIdx = BaseServiceProxy.findArgIndex(args, Intent.class, 0);
			// Only an Intent argument is needed here, with no type slot after it.
			if ((intentIdx < 0) || (args.length <= intentIdx)) {
				result = false;
			} else {
				Intent intent = (Intent)args[intentIdx];
				if (ActivityManagerHook.isStubComponent(intent)) {
					result = false;
				} else {
					// The data is redirected before resolution, so queryIntentActivities sees the
					// redirected intent.
					ActivityManagerHook.redirectIntentData(intent);
					ResolveInfo ri = ActivityManagerHook.chooseResolveInfo(context.getPackageManager().queryIntentActivities(intent, 512));
					if ((ri == null) || (ri.activityInfo == null)) {
						result = false;
					} else if (DAClientManager.getInstance().containsPackage(ri.activityInfo.packageName)) {
						if (!ri.activityInfo.isEnabled()) {
							result = finishWithFalse();
						} else {
							DAClientManager.resolveTargetActivity(context, intent, ri);
							if (intent.getComponent() == null) {
								intent.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
							}
							IBinder token = null;
							int binderIdx = BaseServiceProxy.findArgIndex(args, IBinder.class, 1);
							if (binderIdx >= 0) {
								token = (IBinder)args[binderIdx];
							}
							// No options are passed and the request code is -1, so this path never
							// asks for a result.
							Intent proxyIntent = ClientProxy.getInstance().startActivity(token, intent, ri.activityInfo, null, -1);
							if (proxyIntent != null) {
								args[intentIdx] = proxyIntent;
								result = false;
							} else {
								// A null proxy intent is answered with true, unlike the false used
								// for refused launches.
								setResult(true);
								result = true;
							}
						}
					} else if (android.support.v4.b.a.a_2.j(ri.activityInfo.packageName)) {
						result = finishWithFalse();
					} else {
						// Outside packages not flagged by a_2.j proceed with the redirected intent
						// and no proxy.
						result = false;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Supplies false as the call's answer and returns true.
	 */
	private boolean finishWithFalse() {
		setResult(false);
		return true;
	}
}
