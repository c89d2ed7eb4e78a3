/*
 * Always answers with ClientProxy's list of running processes and ignores every argument. It sets
 * the result and returns true, the same path the other hooks here take when they answer a call
 * themselves.
 */
package com.zenralix.doubleagent.client.hook2;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import com.zenralix.doubleagent.client.ClientProxy;

import java.lang.reflect.Method;
import java.util.List;

final class GetRunningAppProcessesHook extends MethodHook {
	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		List<RunningAppProcessInfo> list = ClientProxy.getInstance().getRunningAppProcesses();
		setResult(list);
		return true;
	}
}
