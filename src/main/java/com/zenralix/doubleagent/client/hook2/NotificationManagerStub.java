/*
 * Registers notification-manager hooks, keyed by interface method name, in the inherited hooks
 * map, and isEnabled always reports the proxy as active. Most methods get dedicated hook classes.
 * Toast and enabled-state queries share MethodHook.newDefaultHook. One extra entry depends on the
 * device brand.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.Build;
import android.os.IInterface;

public final class NotificationManagerStub extends BaseServiceProxy
{

	protected NotificationManagerStub(Context context, IInterface service) {
		super(context, service);
	}

	@Override
	protected final void initHooks() {
		//--- INotificationManager stub ---------------------------------------------------------//
		hooks.put("enqueueNotification", new NotificationHook2());
		hooks.put("cancelNotification", new NotificationRecordHook((byte) 0));
		hooks.put("cancelAllNotifications", new StopPackageHook());
		hooks.put("enqueueToast", MethodHook.newDefaultHook());
		hooks.put("cancelToast", MethodHook.newDefaultHook());
		//--------------------------------------------------------------------------------------//

		//--- INotificationManager stub ---------------------------------------------------------//
		hooks.put("enqueueNotificationWithTag", new EnqueueNotificationWithTagHook());
		// Both tag-based enqueue names share the same hook type.
		hooks.put("enqueueNotificationWithTagPriority", new EnqueueNotificationWithTagHook());
		hooks.put("cancelNotificationWithTag", new NotificationCancelHook((byte) 0));
		//--------------------------------------------------------------------------------------//
		hooks.put("areNotificationsEnabledForPackage", MethodHook.newDefaultHook());
		// Samsung devices have an extra edge-screen notification call
		if ("samsung".equalsIgnoreCase(Build.BRAND) ||
			"samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
			// Added only when Build.BRAND or Build.MANUFACTURER equals "samsung", ignoring case.
			// On other devices the map has no such entry.
			hooks.put("removeEdgeNotification", MethodHook.newDefaultHook());
		}
	}

	@Override
	protected final boolean isEnabled() {
		return true;
	}

}
