/*
 * Handles content-provider intent queries in the same two phases as the activity and service
 * queries. The caller's disabled-components flag is saved and the flag widened before the call.
 * Afterwards, disabled entries are dropped unless requested, and so are entries whose authority
 * VisibilityRules marks hidden. DAClientManager's providers then replace platform entries by
 * package. includeDisabled links the two phases, so they must run in order on one invocation.
 */
package com.zenralix.doubleagent.client.hook2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.zenralix.doubleagent.client.DAClientManager;
import com.zenralix.doubleagent.client.hook.policy.VisibilityRules;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@TargetApi(Build.VERSION_CODES.KITKAT)
final class ProviderQueryHook extends MethodHook {

	/**
	 * Caller's GET_DISABLED_COMPONENTS choice, written by beforeInvoke and read by afterInvoke.
	 */
	private boolean includeDisabled = false;

	private ProviderQueryHook() {

	}

	ProviderQueryHook(byte tag) {
		this();
	}

	@Override
	protected final boolean beforeInvoke(Object receiver, Method method, Object[] args,
			Context context) {
		includeDisabled = false;
		if (args != null && args.length > 2) {
			if (args[0] instanceof Intent && (args[1] == null || args[1] instanceof String)
					&& args[2] instanceof Integer) {
				Intent intent = (Intent) args[0];
				String resolvedType = (String) args[1];
				int flags = (Integer) args[2];

				if (resolvedType != null) {
					intent.setDataAndType(intent.getData(), resolvedType);
				}

				// Example: flags 0 give false, and args[2] then carries GET_DISABLED_COMPONENTS.
				includeDisabled = (flags & PackageManager.GET_DISABLED_COMPONENTS) != 0;

				// 修改flags，Component总是enabled的。
				flags = flags | PackageManager.GET_DISABLED_COMPONENTS;
				args[2] = flags;
			}
		}
		return super.beforeInvoke(receiver, method, args, context);
	}

	@Override
	protected final Object afterInvoke(Object receiver, Method method, Object[] args,
			Object result, Context context) {
		List<ResolveInfo> list;
		if (result instanceof List<?>) {
            @SuppressWarnings("unchecked")
			List<ResolveInfo> origin = (List<ResolveInfo>) result;
			list = origin;
			DAClientManager.getInstance().prepareResolveInfos(list);
			Iterator<ResolveInfo> iterator = list.iterator();
			while (iterator.hasNext()) {
				ResolveInfo info = iterator.next();
				boolean isEnabled = info.providerInfo.enabled
						&& info.providerInfo.applicationInfo.enabled;
				// Disabled entries the caller did not ask for go first; entries that survive are
				// then tested for a hidden authority.
				if (!includeDisabled && !isEnabled) {
					iterator.remove();
				} else {
					// Only platform entries pass this test; entries that mergeProviders appends
					// later do not.
					if (VisibilityRules.isHiddenPackage(info.providerInfo.authority)) {
						iterator.remove();
					}
				}
			}
		} else {
			// Gives the merge a list to work on when the platform result is not a List.
			list = new ArrayList<ResolveInfo>();
		}
		if (args != null && args.length > 2) {
			if (args[0] instanceof Intent && (args[1] == null || args[1] instanceof String)
					&& args[2] instanceof Integer) {
				Intent intent = (Intent) args[0];
				String resolvedType = (String) args[1];
				int flags = (Integer) args[2];
				// Clears the bit that beforeInvoke forced on unless the caller had set it, so
				// DAClientManager sees the caller's real intent.
				flags = includeDisabled ? (flags | PackageManager.GET_DISABLED_COMPONENTS)
						: (flags & ~PackageManager.GET_DISABLED_COMPONENTS);
				mergeProviders(list, intent, resolvedType, flags);
				result = list;
			}
		}
		return result;
	}

	/**
	 * Gathers the package names in DAClientManager's list, removes platform entries from those
	 * packages, then appends the remote entries. A null or empty remote list leaves origin as it
	 * was.
	 */
	private static void mergeProviders(List<ResolveInfo> origin, Intent intent, String resolvedType,
			int flags) {
		List<ResolveInfo> remoteList = DAClientManager.getInstance().queryIntentContentProviders(
				intent, resolvedType, flags);
		if (remoteList != null && remoteList.size() > 0) {
			Set<String> remotePackageNames = new HashSet<String>();
			for (ResolveInfo info : remoteList) {
				remotePackageNames.add(info.providerInfo.packageName);
			}
			Iterator<ResolveInfo> iterator = origin.iterator();
			while (iterator.hasNext()) {
				ResolveInfo app = iterator.next();
				if (remotePackageNames.contains(app.providerInfo.packageName)) {
					iterator.remove();
				}
			}
			origin.addAll(remoteList);
		}
	}
}
