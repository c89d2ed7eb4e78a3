/*
 * Looks up a content provider by authority name. Names that VisibilityRules marks hidden resolve
 * to null, names DAClientManager can resolve return its ProviderInfo, and all others go to the
 * base beforeInvoke. A ProviderInfo that reaches afterInvoke is passed through
 * prepareComponentInfos before being returned.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.ProviderInfo;

import com.zenralix.doubleagent.client.DAClientManager;
import com.zenralix.doubleagent.client.hook.policy.VisibilityRules;

import java.lang.reflect.Method;

/**
 * 按authority查找ContentProvider，优先使用本地应用的结果
 */

final class ProviderLookupHook extends MethodHook {

	private ProviderLookupHook() {

	}

	ProviderLookupHook(byte tag) {
		this();
	}

	@Override
	protected final boolean beforeInvoke(Object receiver, Method method, Object[] args,
			Context context) {
		if (args != null && args.length >= 2) {
			if (args[0] instanceof String && args[1] instanceof Integer) {
				String name = (String) args[0];
				int flags = (Integer) args[1];
                // Checked before DAClientManager, so a hidden name yields null even if
                // DAClientManager could resolve it.
                if (VisibilityRules.isHiddenPackage(name)) {
                    setResult(null);
                    return true;
                }
				ProviderInfo info = DAClientManager.getInstance().resolveContentProvider(name,
						flags);
				// A null from DAClientManager falls through to the base hook instead of ending the
				// call with null.
				if (info != null) {
					setResult(info);
					return true;
				}
			}
		}
		return super.beforeInvoke(receiver, method, args, context);
	}

	@Override
	protected final Object afterInvoke(Object receiver, Method method, Object[] args,
			Object result, Context context) {
		// Non-ProviderInfo results, including null, are returned untouched.
		if (result instanceof ProviderInfo) {
			DAClientManager.getInstance().prepareComponentInfos(
					new ComponentInfo[]{(ProviderInfo) result});
		}
		return result;
	}

}
