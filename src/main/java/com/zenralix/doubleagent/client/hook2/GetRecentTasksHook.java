/*
 * Serves the recent-task list from ClientProxy instead of the system. It passes the maximum count
 * and the flags through, when the first two arguments are both Integers. Any other argument shape
 * goes to the superclass.
 */
package com.zenralix.doubleagent.client.hook2;

import android.app.ActivityManager;
import android.content.Context;

import com.zenralix.doubleagent.client.ClientProxy;

import java.lang.reflect.Method;
import java.util.List;

final class GetRecentTasksHook extends MethodHook {
	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		if (args != null && args.length > 1 && (args[0] instanceof Integer) && (args[1] instanceof Integer)) {
			int maxNum = (Integer) args[0];
			int flags = (Integer) args[1];
			List<ActivityManager.RecentTaskInfo> taskInfos = ClientProxy.getInstance().getRecentTasks(maxNum, flags);
			setResult(taskInfos);
			return true;
		}
		return super.beforeInvoke(proxy, method, args, context);
	}
}
