/*
 * Filters the ResolveInfo list returned by a resolution call whose arguments are a ComponentName,
 * an Intent array, a String array, an Intent, a resolved type and integer flags. beforeInvoke
 * records in includeDisabled whether the caller asked for disabled components, then always turns
 * that flag on for the real call. afterInvoke reads the saved value to drop entries whose activity
 * or application is disabled. The two methods share the field, so they must run as a pair on the
 * same invocation, with beforeInvoke first.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.zenralix.doubleagent.client.DAClientManager;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

/**
 * 过滤Activity查询结果中被禁用的组件
 *
 */

final class ActivityListFilterHook extends MethodHook {

	private boolean includeDisabled = false;

	private ActivityListFilterHook() {

	}

	ActivityListFilterHook(byte tag) {
		this();
	}

	@Override
	protected final boolean beforeInvoke(Object receiver, Method method, Object[] args,
			Context context) {
		// Reset on every call, so a value left by an earlier invocation never applies when the
		// argument check below fails.
		includeDisabled = false;
		if (args != null && args.length > 5) {
			if ((args[0] == null || args[0] instanceof ComponentName)
					&& (args[1] == null || args[1] instanceof Intent[])
					&& (args[2] == null || args[2] instanceof String[])
					&& args[3] instanceof Intent && (args[4] == null || args[4] instanceof String)
					&& args[5] instanceof Integer) {
				Intent intent = (Intent) args[3];
				String resolvedType = (String) args[4];
				if (resolvedType != null) {
					// Folds the separately passed MIME type into the Intent and keeps its existing
					// data URI.
					intent.setDataAndType(intent.getData(), resolvedType);
				}
				int flags = (Integer) args[5];

				// Example: caller flags 0 give includeDisabled false, and args[5] becomes 0 |
				// GET_DISABLED_COMPONENTS.
				includeDisabled = (flags & PackageManager.GET_DISABLED_COMPONENTS) != 0;
				// 修改flags，Component总是enabled的。
				flags = flags | PackageManager.GET_DISABLED_COMPONENTS;
				args[5] = flags;
			}
		}
		return super.beforeInvoke(receiver, method, args, context);
	}

	@Override
	protected final Object afterInvoke(Object receiver, Method method, Object[] args,
			Object result, Context context) {
		if (result instanceof List<?>) {
            @SuppressWarnings("unchecked")
			List<ResolveInfo> origin = (List<ResolveInfo>) result;
			// Runs on the whole list before the enabled test, so that test sees the entries as
			// this step leaves them.
			DAClientManager.getInstance().prepareResolveInfos(origin);
			Iterator<ResolveInfo> iterator = origin.iterator();
			while (iterator.hasNext()) {
				ResolveInfo info = iterator.next();
				boolean isEnabled = info.activityInfo.enabled
						&& info.activityInfo.applicationInfo.enabled;
				// An entry is dropped only when the caller did not request disabled components and
				// either its activity or its application is disabled.
				if (!includeDisabled && !isEnabled) {
					iterator.remove();
				}
			}
		}
		return super.afterInvoke(receiver, method, args, result, context);
	}

}
