/*
 * Answers a single-activity resolve call with the first match from queryIntentActivities, run
 * through the given Context's PackageManager, or null when nothing matches. Like the other hooks
 * here, it sets its own result and returns true when the arguments are an Intent, an optional type
 * and integer flags. Any other arguments go to the base beforeInvoke.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 通过queryIntentActivities解析Intent，返回第一个结果
 *
 */

final class ActivityResolveHook extends MethodHook {

	private ActivityResolveHook() {

	}

	ActivityResolveHook(byte tag) {
		this();
	}

	@Override
	protected final boolean beforeInvoke(Object receiver, Method method, Object[] args,
			Context context) {
		if (args != null && args.length > 2) {
			if (args[0] instanceof Intent && (args[1] == null || args[1] instanceof String)
					&& args[2] instanceof Integer) {
				Intent intent = (Intent) args[0];
				String resolvedType = (String) args[1];
				int flags = (Integer) args[2];

				// queryIntentActivities(Intent, int) has no type parameter, so the type has to
				// travel inside the Intent.
				if (resolvedType != null) {
					intent.setDataAndType(intent.getData(), resolvedType);
				}

				List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
						flags);
				// A null or empty list gives null; otherwise only element 0 is kept.
				setResult((list != null && list.size() > 0) ? list.get(0) : null);
				return true;
			}
		}
		return super.beforeInvoke(receiver, method, args, context);
	}
}
