/*
 * Reroutes batches of activity launches. Each intent is given its explicit type, redirected and
 * resolved. Intents for packages DAClientManager holds are pinned to their target component, and
 * intents for outside packages are kept unless a_2.j rejects them. The kept intents and their
 * ActivityInfos go to ClientProxy.startActivities together, and the returned proxy intents and
 * their types replace the original array and types arguments. An empty batch or a null proxy
 * answer is reported as result 0 without passing the call on.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.zenralix.doubleagent.client.ClientProcess;
import com.zenralix.doubleagent.client.ClientProxy;
import com.zenralix.doubleagent.client.DAClientManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

final class StartActivitiesHook extends MethodHook {
	@Override
	protected boolean beforeInvoke(Object target, Method method, Object[] args, Context context) {
		boolean result;
		// Once the client process reports started, every batch is answered with 0 and nothing is
		// resolved.
		if (ClientProcess.isStarted()) {
			setResult(0);
			result = true;
		} else {
			int intentIdx = BaseServiceProxy.findArgIndex(args, Intent[].class, 0);
			// The types array is read from the slot right after the intents, so that slot must
			// exist.
			if ((intentIdx < 0) || (args.length <= (intentIdx + 1))) {
				result = false;
			} else {
				Intent[] intents = (Intent[])args[intentIdx];
				String[] types = (String[])args[intentIdx+1];
				// A batch whose first intent already targets a stub component is left untouched;
				// stub intents later in the batch are skipped one by one in the loop.
				if (((intents != null) && (intents.length > 0) && (ActivityManagerHook.isStubComponent(intents[0])))) {
					result = false;
				} else {
					IBinder token = null;
					// The token and options are searched from index 1, and either may stay null
					// when absent.
					int binderIdx = BaseServiceProxy.findArgIndex(args, IBinder.class, 1);
					if (binderIdx >= 0) {
						token = (IBinder)args[binderIdx];
					}
					Bundle options = null;
					int bundleIdx = BaseServiceProxy.findArgIndex(args, Bundle.class, 1);
					if (bundleIdx >= 0) {
						options = (Bundle)args[bundleIdx];
					}
					List<Intent> intentsList = new ArrayList<>();
					List<ActivityInfo> activityInfos = new ArrayList<>();
					for (int i = 0; i < intents.length; i++) {
						if (ActivityManagerHook.isStubComponent(intents[i])) {
							continue;
						}
						// The types array is indexed in parallel with intents; a non-null entry
						// such as "image/png" is set together with the intent's existing data.
						if ((types != null) && types[i] != null) {
							intents[i].setDataAndType(intents[i].getData(), types[i]);
						}
						ActivityManagerHook.redirectIntentData(intents[i]);
						ResolveInfo ri = ActivityManagerHook.chooseResolveInfo(context.getPackageManager().queryIntentActivities(intents[i], 512));
						if ((ri == null) || (ri.activityInfo == null)) {
							continue;
						}

						// Disabled activities in held packages are dropped. Enabled ones get their
						// target resolved, and a component is filled from the ResolveInfo if
						// resolution left none.
						if (DAClientManager.getInstance().containsPackage(ri.activityInfo.packageName)) {
							if (!ri.activityInfo.isEnabled()) {
								continue;
							}
							DAClientManager.resolveTargetActivity(context, intents[i], ri);
							if (intents[i].getComponent() == null) {
								intents[i].setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
							}
							intentsList.add(intents[i]);
							activityInfos.add(ri.activityInfo);
						} else if (!android.support.v4.b.a.a_2.j(ri.activityInfo.packageName)) {
							intentsList.add(intents[i]);
							activityInfos.add(ri.activityInfo);
						}
					}
					// If every intent was skipped, the list is empty and the call is answered with
					// 0.
					if (intentsList.size() > 0) {
						Intent [] proxyIntents = ClientProxy.getInstance().startActivities(token,
						        intentsList.toArray(new Intent[0]), activityInfos.toArray(new ActivityInfo[0]), options);
						if (proxyIntents != null) {
							// Types are taken from the proxy intents themselves, so the types slot
							// stays aligned with the replaced intents array.
							String[] proxyTypes = new String[proxyIntents.length];
							for (int i = 0; i < proxyIntents.length; i++) {
								proxyTypes[i] = proxyIntents[i].getType();
							}
							args[intentIdx] = proxyIntents;
							args[intentIdx + 1] = proxyTypes;
							result = false;
						} else {
							setResult(0);
							result = true;
						}
					} else {
						setResult(0);
						result = true;
					}
				}
			}
		}
		return result;
	}
}
