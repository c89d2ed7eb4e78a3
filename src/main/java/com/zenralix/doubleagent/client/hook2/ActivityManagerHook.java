/*
 * Registers one hook object per ActivityManager method name in the map inherited from
 * BaseServiceProxy, and supplies static intent helpers that ServiceHook and other hooks call
 * before a request goes on. Each helper finds file-scheme URIs in an intent's data, image capture
 * output, clip data or send stream. It swaps each path for the one IOUtils.resolvePath returns,
 * and leaves other URIs as they are. The constructor keeps the wrapped interface's binder, and
 * isEnabled always returns true.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenralix.doubleagent.client.IOUtils;
import com.zenralix.doubleagent.config.ProxyConfig;

import java.io.File;
import java.util.List;

public final class ActivityManagerHook extends BaseServiceProxy {
	public static final String parallelSuffix = ProxyConfig.parallelSuffix;

	/**
	 * Binder of the wrapped service interface, taken from base in the constructor.
	 */
	IBinder binder;

	// Prefers the first enabled match; falls back to the first match.
	static ResolveInfo chooseResolveInfo(List<ResolveInfo> list) {
		// Returns null for a null or empty list. An entry counts as enabled if either its
		// activityInfo or its serviceInfo is enabled. Example: for [disabled A, enabled B, enabled
		// C] the loop returns B. If every entry is disabled it returns A, which was saved before
		// the loop.
		if (list != null && list.size() != 0) {
			ResolveInfo info = list.get(0);
			for (int i = 0; i < list.size(); i++) {
				ResolveInfo candidate = list.get(i);
				if (candidate.activityInfo != null && candidate.activityInfo.isEnabled()
						|| candidate.serviceInfo != null && candidate.serviceInfo.isEnabled()) {
					return candidate;
				}
			}
			return info;
		}
		return null;
	}

	static boolean isStubComponent(Intent intent) {
		// Implicit intents, which have no component, always give false. Otherwise the a_2.j check
		// on the package must pass and a_2.h on the class name must be zero or more.
		ComponentName component = intent.getComponent();
		return component != null && android.support.v4.b.a.a_2.j(component.getPackageName())
				&& android.support.v4.b.a.a_2.h(component.getClassName()) >= 0;
	}

	// Rewrites the file output of an image capture intent, including its clip data.
	static void redirectCaptureOutput(Intent intent) {
		if ("android.media.action.IMAGE_CAPTURE".equals(intent.getAction())) {
			// resolveFilePath returns null for a missing output extra or a non-file scheme, and
			// the extra then stays as it was.
			String outputPath = resolveFilePath((Uri) intent.getParcelableExtra("output"));
			if (outputPath != null) {
				intent.putExtra("output", Uri.fromFile(new File(outputPath)));
			}
			// Intent clip data exists from API 16 on, so older releases only get the output extra
			// rewritten.
			if (Build.VERSION.SDK_INT >= 16) {
				ClipData clipData = intent.getClipData();
				if (clipData != null && clipData.getItemCount() > 0
						&& clipData.getDescription().hasMimeType("text/uri-list")) {
					// Each file URI becomes a new Item that keeps the old item's text, HTML text
					// and intent. Items whose URI is not rewritten are copied over unchanged.
					ClipData.Item[] items = new ClipData.Item[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						String itemPath = resolveFilePath(item.getUri());
						if (itemPath != null) {
							items[i] = new ClipData.Item(item.getText(), item.getHtmlText(), item.getIntent(),
									Uri.fromFile(new File(itemPath)));
						} else {
							items[i] = item;
						}
					}
					// The constructor takes the first item and addItem appends the rest, so the
					// order matches the original. The getItemCount() > 0 check above guarantees
					// that items[0] exists.
					ClipData redirected = new ClipData(clipData.getDescription(), items[0]);
					for (int i = 1; i < clipData.getItemCount(); i++) {
						redirected.addItem(items[i]);
					}
					intent.setClipData(redirected);
				}
			}
		}
	}

	static void redirectIntentData(Intent intent) {
		Uri data = intent.getData();
		String resolvedPath = resolveFilePath(data);
		// Null data short-circuits here because resolveFilePath returns null. The data is replaced
		// only when the resolved path differs from the current one.
		if (resolvedPath != null && !TextUtils.equals(resolvedPath, data.getPath())) {
			// setData would clear the type, so setDataAndType passes the intent's existing MIME
			// type back in.
			intent.setDataAndType(Uri.fromFile(new File(resolvedPath)), intent.getType());
		}
	}

	// Rewrites the stream of a send intent whose type matches one of the configured prefixes.
	static void redirectSendStream(Intent intent) {
		boolean matched = false;
		if (TextUtils.equals(intent.getAction(), "android.intent.action.SEND") && intent.getType() != null) {
			for (String prefix : ProxyConfig.allowedMimePrefixes) {
				// The type is lower-cased before matching, so a prefix matches only if it is lower
				// case itself. The first match ends the loop.
				if (intent.getType().toLowerCase().startsWith(prefix)) {
					matched = true;
					break;
				}
			}
		}
		if (matched) {
			Parcelable stream = intent.getParcelableExtra("android.intent.extra.STREAM");
			// Only a single Uri stream is handled. Any other Parcelable fails this check and is
			// left alone.
			if (stream instanceof Uri) {
				String streamPath = resolveFilePath((Uri) stream);
				if (streamPath != null) {
					intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(streamPath)));
					// The marker extra is added only when the stream was actually rewritten.
					intent.putExtra("_doubleagent_|from_inner", true);
				}
			}
		}
	}

	protected ActivityManagerHook(Context hostContext, IInterface base) {
		// base must not be null, since its binder is read right after the superclass constructor
		// runs.
		super(hostContext, base);
		binder = base.asBinder();
	}

	@Override
	protected final void initHooks() {
		// Keys must match ActivityManager method names exactly. checkPermission and
		// checkPermissionWithToken each get their own PermissionCheckHook instance.
		hooks.put("asBinder", new OwnerValueHook(this, (byte) 0));
		hooks.put("startActivity", new StartActivityAdvancedHook());
		hooks.put("startActivityAsUser", new EmptyReplacementHookA((byte) 0));
		hooks.put("startActivityAsCaller", new EmptyReplacementHookB((byte) 0));
		hooks.put("startActivityAndWait", new EmptyReplacementHookC((byte) 0));
		hooks.put("startActivityWithConfig", new EmptyReplacementHookD((byte) 0));
		hooks.put("startActivityIntentSender", new ActivityIntentSenderHook((byte) 0));
		hooks.put("startVoiceActivity", new PackageNameReplaceHook((byte) 0));
		hooks.put("startNextMatchingActivity", new DisabledResultHook((byte) 0));
		hooks.put("startActivityFromRecents", new PassThroughHook1());
		hooks.put("finishActivity", new ActivityCloseAnimationHook((byte) 0));
		hooks.put("registerReceiver", new RegisterReceiverHook());
		hooks.put("unregisterReceiver", new InterfaceRegisterHook((byte) 0));
		hooks.put("finishReceiver", new ActivityTokenCheckHook((byte) 0));
		hooks.put("broadcastIntent", new ActivityIntentHook((byte) 0));
		hooks.put("unbroadcastIntent", new IntentRedirectHook((byte) 0));
		hooks.put("getCallingPackage", new ActivityPackageHook((byte) 0));
		hooks.put("getCallingActivity", new ComponentNameFromTokenHook((byte) 0));
		hooks.put("getAppTasks", new PassThroughHook2());
		hooks.put("addAppTask", new PassThroughHook3());
		hooks.put("getTasks", new GetTasksHook());
		hooks.put("getRecentTasks", new GetRecentTasksHook());
		hooks.put("getServices", new GetServicesHook());
		hooks.put("getProcessesInErrorState", new GetProcessesInErrorStateHook());
		hooks.put("getContentProvider", new ContentProviderHook());
		hooks.put("getContentProviderExternal", new ContentProviderHookDefault());
		hooks.put("removeContentProvider", new PassThroughHook4());
		hooks.put("removeContentProviderExternal", new PassThroughHook5());
		hooks.put("publishContentProviders", new PassThroughHook6());
		hooks.put("getRunningServiceControlPanel", new GetRunningServiceControlPanelHook());
		hooks.put("startService", new ServiceStartIntentHook((byte) 0));
		hooks.put("stopService", new ServiceStartCheckHook((byte) 0));
		hooks.put("stopServiceToken", new ServiceBindCheckHook((byte) 0));
		hooks.put("setServiceForeground", new NotificationHook());
		hooks.put("bindService", new ServiceBindIntentHook((byte) 0));
		hooks.put("unbindService", new ServiceConnectionHook((byte) 0));
		hooks.put("publishService", new PassThroughHook7());
		hooks.put("unbindFinished", new PassThroughHook8());
		hooks.put("peekService", new StartServiceHook());
		hooks.put("bindBackupAgent", new PassThroughHook9());
		hooks.put("backupAgentCreated", new PassThroughHook10());
		hooks.put("unbindBackupAgent", new EmptyHook((byte) 0));
		hooks.put("killApplicationProcess", new EmptyHookA((byte) 0));
		hooks.put("startInstrumentation", new EmptyHookB((byte) 0));
		hooks.put("getActivityClassForToken", new EmptyHookC((byte) 0));
		hooks.put("getPackageForToken", new GetPackageForTokenHook());
		// Hook class names do not always match the method they serve; for example getIntentSender
		// maps to AlarmCancelHook. When tracing a call, look up the key, not the class name.
		hooks.put("getIntentSender", new AlarmCancelHook());
		hooks.put("clearApplicationUserData", new EmptyHookD((byte) 0));
		hooks.put("handleIncomingUser", new HandleIncomingUserHook());
		hooks.put("grantUriPermission", new GrantUriPermissionHook());
		hooks.put("getPersistedUriPermissions", new GetPersistedUriPermissionsHook());
		hooks.put("killBackgroundProcesses", new EmptyHookE((byte) 0));
		hooks.put("forceStopPackage", new EmptyHookF((byte) 0));
		hooks.put("getRunningAppProcesses", new GetRunningAppProcessesHook());
		hooks.put("getRunningExternalApplications", new GetRunningExternalApplicationsHook());
		hooks.put("getMyMemoryState", new EmptyHookG((byte) 0));
		hooks.put("crashApplication", new PackageNameArgTwoHook((byte) 0));
		hooks.put("grantUriPermissionFromOwner", new GrantUriPermissionFromOwnerHook());
		hooks.put("checkGrantUriPermission", new EmptyHookH((byte) 0));
		hooks.put("startActivities", new StartActivitiesHook());
		hooks.put("getPackageScreenCompatMode", new GetPackageScreenCompatModeHook());
		hooks.put("setPackageScreenCompatMode", new EmptyHookI((byte) 0));
		hooks.put("getPackageAskScreenCompat", new EmptyHookJ((byte) 0));
		hooks.put("setPackageAskScreenCompat", new EmptyHookAlt((byte) 0));
		hooks.put("navigateUpTo", new StartActivityHook());
		hooks.put("serviceDoneExecuting", new EmptyHookExtra((byte) 0));
		hooks.put("setTaskDescription", new TaskDescriptionHook());
		hooks.put("getPackageForIntentSender", new GetPackageForBinderHook());
		hooks.put("getIntentForIntentSender", new IntentComponentHook());
		hooks.put("checkPermission", new PermissionCheckHook((byte) 0));
		hooks.put("checkPermissionWithToken", new PermissionCheckHook((byte) 0));
		hooks.put("updateConfiguration", new DefaultHookOne((byte) 0));
		// Three version guards add isUserRunning from API 17, getCurrentUser from API 16 and
		// addPackageDependency from API 21. Every other name is registered on all releases.
		if (Build.VERSION.SDK_INT >= 17) {
			hooks.put("isUserRunning", new IsUserRunningHook());
		}
		if (Build.VERSION.SDK_INT >= 16) {
			hooks.put("getCurrentUser", new UserInfoHook());
		}
		hooks.put("setAppLockedVerifying", new GetPackageNameHook());
		hooks.put("handleApplicationCrash", new HandleApplicationCrashHook());
		if (Build.VERSION.SDK_INT >= 21) {
			hooks.put("addPackageDependency", new ClearResultHook((byte) 0));
		}
	}

	@Override
	protected final boolean isEnabled() {
		// Returns true unconditionally, so this proxy never reports itself disabled.
		return true;
	}

	private static String resolveFilePath(Uri uri) {
		// Returns null for a null URI, a non-file scheme or a missing path. Callers read null as
		// "leave unchanged", and they also check IOUtils.resolvePath's result for null.
		if (uri != null && "file".equals(uri.getScheme())) {
			String path = uri.getPath();
			if (path != null) {
				return IOUtils.resolvePath(path);
			}
		}
		return null;
	}

}
