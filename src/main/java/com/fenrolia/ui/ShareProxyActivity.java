/*
 * Receives share intents sent to alias components whose class names start with "parallel.share_"
 * and starts the chosen target for a user id managed by PackageService. onCreate strips the alias
 * from a copy of the intent and, once ProcessManagerService exists, calls showChooser. showChooser
 * resolves matching activities and either launches the single match or shows a list dialog.
 * launchTarget rewrites the intent for a few special targets, redirects file stream paths for
 * allowed MIME types, and starts it through MiddlewareActivity. The activity finishes on every
 * path, either directly or through the dialog's dismiss listener.
 */
package com.fenrolia.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.fenrolia.DAApp;
import com.fenrolia.R;
import com.fenrolia.ui.share.ShareTargetAdapter;
import com.fenrolia.ui.share.ShareTargetListener;
import com.zenralix.doubleagent.client.IOUtils;
import com.zenralix.doubleagent.config.ProxyConfig;
import com.zenralix.doubleagent.service.PackageService;
import com.zenralix.doubleagent.service.ProcessManagerService;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareProxyActivity extends Activity {
	/**
	 * Packages that receive a text-only SEND intent in launchTarget, loaded from
	 * R.array.package_whitelist in onCreate.
	 */
	private List<String> packageWhitelist;
	/**
	 * The chooser dialog when several targets match; it is null otherwise or once dismissed, which
	 * launchTarget uses to decide how the activity gets finished.
	 */
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String[] packageStrings = getResources().getStringArray(R.array.package_whitelist);
		int size = packageStrings.length;
		packageWhitelist = new ArrayList<String>(size);
		for (int n = 0; n < size; n++) {
			packageWhitelist.add(packageStrings[n]);
		}
		// Only a launch through a component whose class name has the parallel.share_ prefix is
		// handled; any other launch, including one with a null intent, finishes at once below.
		boolean launches = intent != null && intent.getComponent() != null && intent.getComponent().getClassName() != null && intent.getComponent().getClassName().startsWith("parallel.share_");
		if (launches) {
			// The alias parallel.share_<package> names the only package to share to. Under
			// parallel.share_remain.apps, an empty chooser string offers all matching targets and a
			// non-empty one names the only package.
			String aliasPackage = intent.getComponent().getClassName().substring("parallel.share_".length());
			final String choiceTargetPackageName = "remain.apps".equals(aliasPackage) ? getString(R.string.chooser) : aliasPackage;
			// A copy with component and package cleared resolves against all apps instead of
			// pointing back at this alias.
			final Intent sharedIntent = new Intent(intent);
			sharedIntent.setComponent(null);
			sharedIntent.setPackage(null);
			// If the service is not created yet, the wait and the creation run off the main
			// thread, and the chooser is posted back to the main looper because it builds dialogs.
			if (!ProcessManagerService.isInstanceCreated()) {
				Thread initThread = new Thread() {
					@Override
					public void run() {
						super.run();
						DAApp.getInstance().waitUntilReady();
						ProcessManagerService.getInstance(DAApp.getInstance());
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								showChooser(sharedIntent, choiceTargetPackageName);
							}
						});
					}
				};
				initThread.start();
			} else {
				showChooser(sharedIntent, choiceTargetPackageName);
			}
		}
		if (!launches) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen dismisses the chooser, and its dismiss listener then finishes the
		// activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 展示出选择界面,并启动相应应用
	 *
	 * @param intent              被分享的intent
	 * @param choiceTargetPackage 分享到的指定包名
	 */
	final void showChooser(final Intent intent, final String choiceTargetPackage) {
		boolean launched = true;
		final ProcessManagerService processManagerService = ProcessManagerService.getInstance(DAApp.getInstance());
		final PackageService packageService = processManagerService.getPackageManager();
		// Only the first user id is used for install checks and launches; with no user ids the
		// activity just finishes.
		int[] userIds = packageService.getUserIds();
		if (userIds != null && userIds.length > 0) {
			final List<ResolveInfo> objectList;
			if (TextUtils.isEmpty(choiceTargetPackage)) {
				List<ResolveInfo> resolveInfos = null;
				try {
					// A failed query is swallowed and leaves the list null, which ends in the
					// no-target toast.
					resolveInfos = getPackageManager().queryIntentActivities(intent, 0);
				} catch (Throwable e) {
				}
				// 过滤掉图标表中的应用及当前用户未安装的应用
				if (null != resolveInfos) {
					Iterator<ResolveInfo> ri = resolveInfos.iterator();
					while (ri.hasNext()) {
						ResolveInfo next = ri.next();
						if (ProxyConfig.packageIconResMap.containsKey(next.activityInfo.packageName)
								|| !packageService.isInstalled(userIds[0], next.activityInfo.packageName)) {
							ri.remove();
						}
					}
				}
				objectList = resolveInfos;
			} else {
				// A named target that is not installed for the user gives a null list, which also
				// ends in the no-target toast.
				if (packageService.isInstalled(userIds[0], choiceTargetPackage)) {
					intent.setPackage(choiceTargetPackage);
					List<ResolveInfo> resolveInfos = null;
					try {
						resolveInfos = getPackageManager().queryIntentActivities(intent, 0);
					} catch (Throwable e) {
					}
					objectList = resolveInfos;
				} else {
					objectList = null;
				}
			}
			if (objectList != null && objectList.size() > 0) {
				// A single match is launched without asking.
				if (objectList.size() == 1) {
					launchTarget(userIds[0], objectList.get(0), intent);
				} else {
					final int userId = userIds[0];
					final PackageManager outerPackageManager = getPackageManager();
					final LayoutInflater objectAdapter = LayoutInflater.from(getBaseContext());
					final ShareTargetAdapter adapter = new ShareTargetAdapter(this, outerPackageManager);
					adapter.setListener(new ShareTargetListener() {
						@Override
						public void onTargetSelected(ResolveInfo resolveInfo) {
							launchTarget(userId, resolveInfo, intent);
							finish();
						}
					});
					final View rootView = objectAdapter.inflate(R.layout.share_list_view, null);
					RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
					recyclerView.setLayoutManager(new LinearLayoutManager(this));
					recyclerView.setAdapter(adapter);
					recyclerView.setHasFixedSize(true);
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
					String shareTitle = getBaseContext().getString(R.string.share) + getBaseContext().getString(R.string.app_name);
					alertDialog.setView(rootView);
					alertDialog.setTitle(shareTitle);
					// Any dismissal, including one from onPause or launchTarget, finishes this
					// proxy activity.
					alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							ShareProxyActivity.this.finish();
						}
					});
					dialog = alertDialog.create();
					dialog.show();
					adapter.setTargets(objectList);
				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.no_share_found, Toast.LENGTH_LONG).show();
				launched = false;
			}
		} else {
			launched = false;
		}
		// Finishes here only on the failure paths; a launch or an open dialog handles finishing
		// itself.
		if (!launched) {
			if (!isFinishing()) {
				finish();
			}
		}
	}

	final void launchTarget(int userId, ResolveInfo resolveInfo, Intent intent) {
		boolean isMimeAllowed = false;

		// Stream paths are rewritten only for intents that carry EXTRA_STREAM and are not marked
		// with the from_inner extra, and only when the lowercased MIME type starts with one of
		// ProxyConfig.allowedMimePrefixes; for example, a type IMAGE/PNG is compared as image/png.
		if (!intent.getBooleanExtra("_doubleagent_|from_inner", false) && intent.hasExtra(Intent.EXTRA_STREAM)) {
			Iterator<String> its = ProxyConfig.allowedMimePrefixes.iterator();
			while (its.hasNext()) {
				String st = its.next();
				if (intent.getType().toLowerCase().startsWith(st)) {
					isMimeAllowed = true;
					break;
				}
			}

			if (isMimeAllowed) {
				Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
				// Only file-scheme URIs are redirected; content URIs and a null redirect result
				// leave the extra unchanged.
				if (uri != null && ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
					String path = uri.getPath();
					if (path != null) {
						String newPath = IOUtils.nativeRedirectMediaPath(path, true);
						if (newPath != null) {
							Uri newUri = Uri.fromFile(new File(newPath));
							intent.putExtra(Intent.EXTRA_STREAM, newUri);
						}
					}

				}
			}
		}

		// The two hard-coded components get fresh intents that keep only the text and, for the
		// second, the stream; every other extra of the shared intent is dropped.
		if (TextUtils.equals(resolveInfo.activityInfo.name, "com.tencent.mm.ui.tools.ShareImgUI")) {
			CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
			intent = new Intent();
			final ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
			intent.setComponent(componentName);
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, text);
		} else if (TextUtils.equals(resolveInfo.activityInfo.name, "com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
			Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			String path = uri != null ? uri.getPath() : null;
			CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
			intent = new Intent();
			ArrayList<Uri> getUris = new ArrayList<Uri>();
			if (uri != null) {
				// A file URI is rebuilt from its path and any other URI is passed on as it is; a
				// missing stream gives an empty list.
				getUris.add(ContentResolver.SCHEME_FILE.equals(uri.getScheme()) && path != null ? Uri.fromFile(new File(path)) : uri);
			}
			final ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
			intent.setComponent(componentName);
			intent.setAction(Intent.ACTION_SEND_MULTIPLE);
			intent.setType("image/*");
			intent.putExtra("Kdescription", text);
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, getUris);
		} else {
			final String packageName = resolveInfo.activityInfo.packageName;
			// Whitelisted packages likewise get a fresh intent that carries only EXTRA_TEXT as
			// text/plain.
			boolean needSpecialTreat = packageWhitelist != null && packageWhitelist.size() > 0 && packageWhitelist.indexOf(packageName) >= 0;
			if (needSpecialTreat) {
				CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
				intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, text);
				intent.setPackage(resolveInfo.activityInfo.packageName);
				// When the resolved activity is an alias, its targetActivity is addressed instead
				// of the alias name.
				final String targetActivityName = TextUtils.isEmpty(resolveInfo.activityInfo.targetActivity) ? resolveInfo.activityInfo.name : resolveInfo.activityInfo.targetActivity;
				final ComponentName componentName = new ComponentName(resolveInfo.activityInfo.packageName, targetActivityName);
				intent.setComponent(componentName);
			} else {
				intent.setPackage(resolveInfo.activityInfo.packageName);
				final String targetActivityName = TextUtils.isEmpty(resolveInfo.activityInfo.targetActivity) ? resolveInfo.activityInfo.name : resolveInfo.activityInfo.targetActivity;
				final ComponentName componentName = new ComponentName(resolveInfo.activityInfo.packageName, targetActivityName);
				intent.setComponent(componentName);
			}
		}
		// MiddlewareActivity starts the rewritten intent for the chosen user id, tagged "share".
		MiddlewareActivity.startWithResolveInfo(this, userId, intent, resolveInfo, "share");
		// When the dialog is showing, dismissing it finishes the activity through its dismiss
		// listener; otherwise the activity finishes directly.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		} else {
			finish();
		}
	}
}
