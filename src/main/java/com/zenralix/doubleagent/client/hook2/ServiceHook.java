/*
 * Shared base for service start and bind hooks. beforeInvoke finds the Intent argument and
 * resolves it to a service. For a package that DAClientManager contains, it swaps in the intent
 * that createProxyIntent builds for the pid ClientProxy.checkPermission returns. The resolved
 * ServiceInfo stays in a field until afterInvoke, which renames a ComponentName result back to
 * that service. The field is reset at the start of each call, so one call's before and after steps
 * must not interleave with another's. Subclasses decide whether a connection follows the intent
 * and what fallbackBind returns.
 */
package com.zenralix.doubleagent.client.hook2;

import android.app.IServiceConnection;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.zenralix.doubleagent.client.ClientProcess;
import com.zenralix.doubleagent.client.DAClientManager;
import com.zenralix.doubleagent.client.ClientProxy;
import com.zenralix.doubleagent.client.ServiceManager;
import com.zenralix.doubleagent.client.hook.policy.VisibilityRules;

import java.lang.reflect.Method;
import java.util.List;

abstract class ServiceHook extends MethodHook {
	private ServiceInfo serviceInfo = null;

	@Override
	protected final boolean beforeInvoke(Object proxy, Method method, Object[] args, Context context) {
		serviceInfo = null;
		// Once ClientProcess reports that it has started, no argument is inspected and
		// fallbackBind decides the return value.
		if (ClientProcess.isStarted()) {
            return fallbackBind();
		}
		if (args != null) {
			int startIndex = BaseServiceProxy.findArgIndex(args, Intent.class, 0);
			// Layout expected: the Intent at startIndex, then a null or String resolved type, and
			// for binds the IServiceConnection at +2 and the flags at +3. Example: with the Intent
			// at index 1 and a connection, args needs at least 4 entries.
			if (startIndex >= 0 && args.length > startIndex + 1 + (hasConnection() ? 1 : 0)
					&& (args[startIndex + 1] == null
						|| args[startIndex + 1] instanceof String)) {
				Intent intent = (Intent) args[startIndex];
				String resolvedType = (String) args[startIndex + 1];
				if (resolvedType != null) {
					// setDataAndType keeps the existing data while it applies the resolved type.
					// File paths are redirected afterwards.
					intent.setDataAndType(intent.getData(), resolvedType);
				}
				ActivityManagerHook.redirectIntentData(intent);

                if (hasConnection()) {
                    IServiceConnection serviceConnection = (IServiceConnection) args[startIndex + 2];
                    if (serviceConnection != null) {
                        // The wrapper replaces the connection in args, so bindServiceConnection
                        // below and the real call both see the wrapper.
                        args[startIndex + 2] = ServiceManager.getInstance().wrapConnection(serviceConnection);
                    }
                }
				PackageManager pm = context.getPackageManager();
				ResolveInfo info = null;
				// Disabled components are included in the query. The loop picks the first enabled
				// match, or else the first match, just as ActivityManagerHook.chooseResolveInfo
				// does.
				List<ResolveInfo> list = pm.queryIntentServices(intent, PackageManager.GET_DISABLED_COMPONENTS);
				if (list != null && list.size() != 0) {
					info = list.get(0);
					for (int i = 0; i < list.size(); i++) {
						ResolveInfo info2 = list.get(i);
						if ((info2.activityInfo != null && info2.activityInfo.isEnabled()) || (info2.serviceInfo != null && info2.serviceInfo.isEnabled())) {
							info = info2;
							break;
						}
					}
				}
				// Only a service match goes on. An empty query leaves serviceInfo null, and the
				// call reaches the superclass unchanged.
				if (info != null && info.serviceInfo != null) {
					serviceInfo = info.serviceInfo;
					DAClientManager manager = DAClientManager.getInstance();
					if (manager.containsPackage(serviceInfo.packageName)) {
						ClientProxy proxy2 = ClientProxy.getInstance();
						if (serviceInfo.isEnabled()) {
							int pid = proxy2.checkPermission(serviceInfo.packageName, serviceInfo.processName,
									android.support.v4.b.a.a_2.a(serviceInfo, intent));
							// A pid of zero or more lets the request go through the subclass's
							// proxy intent. Otherwise fallbackBind decides.
							if (pid >= 0) {
								args[startIndex] = createProxyIntent(pid, intent, serviceInfo);
                                if (hasConnection()) {
                                    proxy2.bindServiceConnection((IServiceConnection) args[startIndex + 2], pid,
                                            new ComponentName(serviceInfo.packageName, serviceInfo.name));
                                    // For binds, the flags at startIndex + 3 are recorded per
                                    // component. The intent's component is used, or the resolved
                                    // service when the intent was implicit. Starts record
                                    // BIND_AUTO_CREATE instead.
                                    if (args[startIndex + 3] != null) {
                                        ComponentName componentName = intent.getComponent();
                                        if (componentName == null) {
                                            componentName = new ComponentName(serviceInfo.packageName, serviceInfo.name);
                                        }
                                        ServiceManager.getInstance().setServiceFlags(componentName, (Integer) args[startIndex + 3]);
                                    }
                                } else {
                                    ComponentName componentName = intent.getComponent();
                                    if (componentName == null) {
                                        componentName = new ComponentName(serviceInfo.packageName, serviceInfo.name);
                                    }
                                    ServiceManager.getInstance().setServiceFlags(componentName, Context.BIND_AUTO_CREATE);
                                }
                            } else {
								Object[] allocateArgs = {serviceInfo.processName, pid};
                                return fallbackBind();
							}
						} else {
							// serviceInfo is cleared before falling back, so no later step renames
							// a result.
							serviceInfo = null;
                            return fallbackBind();
						}
					} else {
						// When a_2.j accepts the package, the call goes on only if a_2.i of the
						// class name equals the virtual pid. Otherwise fallbackBind decides.
						if (android.support.v4.b.a.a_2.j(serviceInfo.packageName)) {
							int pid = android.support.v4.b.a.a_2.i(serviceInfo.name);
							if (pid != ClientProcess.getVirtualPid()) {
								serviceInfo = null;
                                return fallbackBind();
							}
						} else {
							// Other packages are checked against VisibilityRules. A blocked intent
							// falls back, and an allowed one reaches the system with serviceInfo
							// cleared, so its result is not renamed.
							if (VisibilityRules.isPackageIntentBlocked(serviceInfo.packageName, intent)) {
								serviceInfo = null;
								return fallbackBind();
							} else {
                                serviceInfo = null;
                            }
						}
					}
				}
			}
		}
		return super.beforeInvoke(proxy, method, args, context);
	}

	@Override
	protected final Object afterInvoke(Object proxy, Method method, Object[] args, Object result, Context context) {
		// Only a ComponentName result with serviceInfo still set is renamed to the resolved
		// service's package and class. Every other result passes through.
		if (result instanceof ComponentName && serviceInfo != null) {
			return new ComponentName(serviceInfo.packageName, serviceInfo.name);
		}
		return result;
	}

    /**
     * Supplies beforeInvoke's return value whenever the request is not handled here.
     */
    protected abstract boolean fallbackBind();

    /**
     * True for calls whose arguments include a connection after the resolved type and flags after
     * that. It shifts both the length check and the argument reads.
     */
    protected abstract boolean hasConnection();

	/**
	 * Builds the replacement intent for the chosen pid, from the original intent and the resolved
	 * ServiceInfo.
	 */
	protected abstract Intent createProxyIntent(int pid, Intent originIntent, ServiceInfo serviceInfo);
}
