package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.os.Build;
import android.os.IInterface;

/**
 * Maps notification-service method names to hooks; names absent from this map are not hooked here.
 */
public final class NotificationManagerStub extends BaseServiceProxy
{

	protected NotificationManagerStub(Context context, IInterface service) {
		super(context, service);
	}

	@Override
	protected final void registerMethods() {
		//--- INotificationManager stub ---------------------------------------------------------//
		methodHooks.put("enqueueNotification", new NotificationHook2());
		methodHooks.put("cancelNotification", new NotificationRecordHook());
		methodHooks.put("cancelAllNotifications", new StopPackageHook());
		// Toast calls get the default hook.
		methodHooks.put("enqueueToast", MethodHook.newDefaultHook());
		methodHooks.put("cancelToast", MethodHook.newDefaultHook());
		//--------------------------------------------------------------------------------------//

		//--- INotificationManager stub ---------------------------------------------------------//
		methodHooks.put("enqueueNotificationWithTag", new EnqueueNotificationWithTagHook());
		// Both tag variants share one hook instance type and get the same argument handling.
		methodHooks.put("enqueueNotificationWithTagPriority", new EnqueueNotificationWithTagHook());
		methodHooks.put("cancelNotificationWithTag", new NotificationCancelHook());
		//--------------------------------------------------------------------------------------//
		methodHooks.put("areNotificationsEnabledForPackage", MethodHook.newDefaultHook());
		// Samsung devices have an extra edge-screen notification call
		if ("samsung".equalsIgnoreCase(Build.BRAND) ||
			"samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
			// Registered only when the brand or manufacturer equals samsung, ignoring case.
			methodHooks.put("removeEdgeNotification", MethodHook.newDefaultHook());
		}
	}

	@Override
	protected final boolean isEnabled() {
		// Always enabled; no runtime condition is checked.
		return true;
	}

}
