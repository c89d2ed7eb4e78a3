/*
 * Reroutes a single activity launch and tracks which activity's open animation to play.
 * beforeInvoke has two near-identical paths split at API 18; the newer path also checks and
 * rewrites the calling-package slot before the intent and adds a user override for outside
 * packages. Launches into held packages go through ClientProxy.startActivity, and the returned
 * proxy intent replaces the original. The token and ActivityInfo of that launch are kept per
 * thread so afterInvoke, or an early answer, can apply the target theme's open animation to the
 * calling activity.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.TypedValue;

import com.intent.override.AccountStore;
import com.zenralix.doubleagent.client.ClientProcess;
import com.zenralix.doubleagent.client.ClientProxy;
import com.zenralix.doubleagent.client.DAClientManager;
import com.zenralix.doubleagent.client.hook.policy.VisibilityRules;
import com.zenralix.doubleagent.service.account.ChooseTypeAndAccountActivity;
import com.zenralix.doubleagent.service.parser.PackageCacheFile;
import com.zenralix.doubleagent.service.proxy.ChooserActivity;

import java.lang.reflect.Method;

class StartActivityAdvancedHook extends MethodHook {
	/**
	 * Per-thread token of the launching activity; set only on the held-package launch path and
	 * read by applyWindowAnimation.
	 */
	private ThreadLocal<IBinder> binderHolder;
	/**
	 * Per-thread ActivityInfo of the resolved target, paired with binderHolder; both must be
	 * non-null for an animation to apply.
	 */
	private ThreadLocal<ActivityInfo> activityInfoHolder;

	public StartActivityAdvancedHook() {
		this.binderHolder = new ThreadLocal<IBinder>();
		this.activityInfoHolder = new ThreadLocal<ActivityInfo>();
	}

	@Override
	protected boolean beforeInvoke(Object target, Method method, Object[] args, Context context) {
		// Both holders are cleared at the start of every call, so values left by an earlier launch
		// on this thread cannot drive this call's animation.
		this.binderHolder.set(null);
		this.activityInfoHolder.set(null);
		boolean result;
		// Once the client process reports started, every launch is answered with -1.
		if (ClientProcess.isStarted()) {
			result = finishWithError();
		} else if (Build.VERSION.SDK_INT < 18) {
			int intentIdx = BaseServiceProxy.findArgIndex(args, Intent.class, 0);
			// The resolved type is read from the slot after the intent, so that slot must exist.
			if ((intentIdx < 0) || (args.length <= (intentIdx + 1))) {
				result = false;
			} else {
				Intent intent = (Intent)args[intentIdx];
				if (ActivityManagerHook.isStubComponent(intent)) {
					result = false;
				} else if (VisibilityRules.isProtectedIntent(intent)) {
					setResult(0);
					result = true;
				} else {
					String type = (String)args[intentIdx + 1];
					if (type != null) {
						intent.setDataAndType(intent.getData(), type);
					}
					IBinder token = null;
					String resultWho = null;
					int requestCode = -1;
					boolean hasSerialized = false;
					int binderIdx = BaseServiceProxy.findArgIndex(args, IBinder.class, 1);
					// The token is trusted only when followed by a String-or-null resultWho and an
					// Integer request code. hasSerialized then marks that the request-code slot
					// may be written back later.
					if ((binderIdx >= 0) && (binderIdx + 2 < args.length) &&
							     ((args[binderIdx + 1] == null) || (args[binderIdx + 1] instanceof String)) && (args[binderIdx + 2] instanceof Integer)) {
						token = (IBinder)args[binderIdx];
						resultWho = (String)args[binderIdx + 1];
						requestCode = (Integer)args[binderIdx + 2];
						hasSerialized = true;
					}
					String cls = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
					// Account choosers and chooser intents are wrapped by a_2.a with the local
					// replacement activity's class name and the token, and the call proceeds with
					// the wrapped intent.
					if ("android.accounts.ChooseTypeAndAccountActivity".equals(cls)) {
						args[intentIdx] = android.support.v4.b.a.a_2.a(intent, ChooseTypeAndAccountActivity.class.getName(), token);
						result = false;
					} else if (ChooserActivity.isChooserIntent(intent)) {
						args[intentIdx] = android.support.v4.b.a.a_2.a(intent, ChooserActivity.class.getName(), token);
						result = false;
					} else {
						// chooseResolveInfo picks one match from queryIntentActivities; when
						// nothing matches, the call proceeds unchanged.
						ResolveInfo ri = ActivityManagerHook.chooseResolveInfo(context.getPackageManager().queryIntentActivities(intent, 512));
						if ((ri == null) || (ri.activityInfo == null)) {
							result = false;
						} else {
							if (DAClientManager.getInstance().containsPackage(ri.activityInfo.packageName)) {
								// A disabled target in a held package is not launched; the
								// animation step runs and the call is answered with 0.
								if (!ri.activityInfo.isEnabled()) {
									applyWindowAnimation(args);
									setResult(0);
									result = true;
								} else {
									DAClientManager.resolveTargetActivity(context, intent, ri);
									if (intent.getComponent() == null) {
										intent.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
									}
									// The holders are filled before the launch so the later
									// applyWindowAnimation call sees this target.
									this.binderHolder.set(token);
									this.activityInfoHolder.set(ri.activityInfo);
									Bundle options = null;
									int bundleIdx = BaseServiceProxy.findArgIndex(args, Bundle.class, 1);
									if (bundleIdx >= 0) {
										options = (Bundle)args[bundleIdx];
									}
									// A new task cannot deliver a result back to the caller
									if (requestCode >= 0) {
										// For example, requestCode 5 with the new-task flag set
										// sends an immediate result for 5 to the token, then
										// launches with -1.
										if ((intent.getFlags() & 0x10000000) != 0) {
											if (token != null) {
												ClientProxy.getInstance().sendActivityResult(token, resultWho, requestCode);
											}
											requestCode = -1;
										}
									}
									Intent proxyIntent = ClientProxy.getInstance().startActivity(token, intent, ri.activityInfo, options, requestCode);
									// A failed proxy launch still owes the caller a result when a
									// non-negative request code and token remain.
									if ((proxyIntent == null) && (requestCode >= 0) && (token != null)) {
										ClientProxy.getInstance().sendActivityResult(token, resultWho, requestCode);
									}
									if (proxyIntent != null) {
										args[intentIdx] = proxyIntent;
										// The possibly reset request code is written back so the
										// real call matches what was launched.
										if (hasSerialized) {
											args[(binderIdx + 2)] = requestCode;
										}
										result = false;
									} else {
										applyWindowAnimation(args);
										setResult(0);
										result = true;
									}
								}
							} else {
								// For outside packages, a_2.j being true answers the call with -1.
								if (android.support.v4.b.a.a_2.j(ri.activityInfo.packageName)) {
									result = finishWithError();
								} else {
									// The redirects work on a copy, and the copy (with its package
									// override) is what the call receives.
									Intent overrideIntent = new Intent(intent);
									ActivityManagerHook.redirectCaptureOutput(overrideIntent);
									ActivityManagerHook.redirectIntentData(overrideIntent);
									ActivityManagerHook.redirectSendStream(overrideIntent);
									AccountStore.addPackageOverride(ri.activityInfo.packageName, overrideIntent);
									args[intentIdx] = overrideIntent;
									result = false;
								}
							}
						}
					}
				}
			}
		} else {
			int intentIdx = BaseServiceProxy.findArgIndex(args, Intent.class, 0);
			// Unlike the older path, the intent cannot be at index 0, because the slot before it
			// is overwritten with the host package.
			if ((intentIdx <= 0) || (args.length <= (intentIdx + 1))) {
				result = false;
			} else if (((args[(intentIdx - 1)] != null) && (!(args[(intentIdx - 1)] instanceof String))) || ((args[(intentIdx + 1)] != null) && (!(args[(intentIdx + 1)] instanceof String)))) {
				result = false;
			} else {
				// The calling-package slot is set to the host package before any other check, so
				// it is rewritten even when the call later falls through.
				args[(intentIdx-1)] = context.getPackageName();
				Intent intent = (Intent)args[intentIdx];
				if (ActivityManagerHook.isStubComponent(intent)) {
					result = false;
				} else if (VisibilityRules.isProtectedIntent(intent)) {
					setResult(0);
					result = true;
				} else {
					String type = (String)args[intentIdx + 1];
					if (type != null) {
						intent.setDataAndType(intent.getData(), type);
					}
					IBinder token = null;
					String resultWho = null;
					int requestCode = -1;
					boolean hasSerialized = false;
					int binderIdx = BaseServiceProxy.findArgIndex(args, IBinder.class, 1);
					// The rest of this branch mirrors the pre-18 path step for step, except for
					// the added user override below.
					if ((binderIdx >= 0) && (binderIdx + 2 < args.length) &&
							     ((args[binderIdx + 1] == null) || (args[binderIdx + 1] instanceof String)) && (args[binderIdx + 2] instanceof Integer)) {
						token = (IBinder)args[binderIdx];
						resultWho = (String)args[binderIdx + 1];
						requestCode = (Integer)args[binderIdx + 2];
						hasSerialized = true;
					}
					String cls = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
					if ("android.accounts.ChooseTypeAndAccountActivity".equals(cls)) {
						args[intentIdx] = android.support.v4.b.a.a_2.a(intent, ChooseTypeAndAccountActivity.class.getName(), token);
						result = false;
					} else if (ChooserActivity.isChooserIntent(intent)) {
						args[intentIdx] = android.support.v4.b.a.a_2.a(intent, ChooserActivity.class.getName(), token);
						result = false;
					} else {
						ResolveInfo ri = ActivityManagerHook.chooseResolveInfo(context.getPackageManager().queryIntentActivities(intent, 512));
						if ((ri == null) || (ri.activityInfo == null)) {
							result = false;
						} else {
							if (DAClientManager.getInstance().containsPackage(ri.activityInfo.packageName)) {
								if (!ri.activityInfo.isEnabled()) {
									applyWindowAnimation(args);
									setResult(0);
									result = true;
								} else {
									DAClientManager.resolveTargetActivity(context, intent, ri);
									if (intent.getComponent() == null) {
										intent.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
									}
									this.binderHolder.set(token);
									this.activityInfoHolder.set(ri.activityInfo);
									Bundle options = null;
									int bundleIdx = BaseServiceProxy.findArgIndex(args, Bundle.class, 1);
									if (bundleIdx >= 0) {
										options = (Bundle)args[bundleIdx];
									}
									// A new task cannot deliver a result back to the caller
									if (requestCode >= 0) {
										if ((intent.getFlags() & 0x10000000) != 0) {
											if (token != null) {
												ClientProxy.getInstance().sendActivityResult(token, resultWho, requestCode);
											}
											requestCode = -1;
										}
									}
									Intent proxyIntent = ClientProxy.getInstance().startActivity(token, intent, ri.activityInfo, options, requestCode);
									if ((proxyIntent == null) && (requestCode >= 0) && (token != null)) {
										ClientProxy.getInstance().sendActivityResult(token, resultWho, requestCode);
									}
									if (proxyIntent != null) {
										args[intentIdx] = proxyIntent;
										if (hasSerialized) {
											args[(binderIdx + 2)] = requestCode;
										}
										result = false;
									} else {
										applyWindowAnimation(args);
										setResult(0);
										result = true;
									}
								}
							} else {
								if (android.support.v4.b.a.a_2.j(ri.activityInfo.packageName)) {
									result = finishWithError();
								} else {
									Intent overrideIntent = new Intent(intent);
									ActivityManagerHook.redirectCaptureOutput(overrideIntent);
									ActivityManagerHook.redirectIntentData(overrideIntent);
									ActivityManagerHook.redirectSendStream(overrideIntent);
									AccountStore.addPackageOverride(ri.activityInfo.packageName, overrideIntent);
									// Only this API 18+ path adds a user override keyed by the
									// client's user id.
									AccountStore.addUserOverride(ClientProcess.getUserId(), context, overrideIntent);
									args[intentIdx] = overrideIntent;
									result = false;
								}
							}
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	protected final Object afterInvoke(Object target, Method method, Object[] args, Object result, Context context) {
		// Runs after every call, but it does nothing unless this call's beforeInvoke stored both a
		// token and an ActivityInfo.
		applyWindowAnimation(args);
		return super.afterInvoke(target, method, args, result, context);
	}

	private boolean finishWithError() {
		// -1 is the error answer here, while the early-return branches elsewhere answer 0.
		setResult(-1);
		return true;
	}

	// Applies the target activity's open animation to the calling activity
	private void applyWindowAnimation(Object[] args) {
		// Calls whose last argument is an options Bundle are skipped, leaving transitions to those
		// options.
		if ((args == null) || ((args[(args.length - 1)] instanceof Bundle) ? 1 : 0) != 0) {
			return ;
		}
		IBinder token = this.binderHolder.get();
		ActivityInfo ai = this.activityInfoHolder.get();
		if ((token == null) || (ai == null)) {
			return ;
		}
		// The calling activity is looked up through the token; without a record or activity there
		// is nothing to animate.
		PackageCacheFile packageConstants = ClientProxy.getInstance().getActivityRecord(token);
		if ((packageConstants == null) || (packageConstants.activity == null)) {
			return ;
		}
		// Only launches within the caller's own package get the override, and only when the target
		// declares a theme resource.
		if (TextUtils.equals(ai.packageName, packageConstants.activity.getPackageName())) {
			if (ai.getThemeResource() <= 0) {
				return ;
			}
			TypedValue value = new TypedValue();
			Resources.Theme theme = packageConstants.activity.getResources().newTheme();
			theme.applyStyle(ai.getThemeResource(), true);
			// The theme's windowAnimationStyle is resolved, and its open-enter and open-exit
			// animations are read by index. A missing id comes back as 0 from getResourceId's
			// default.
			if (theme.resolveAttribute(android.R.attr.windowAnimationStyle, value, true)) {
				TypedArray ta = theme.obtainStyledAttributes(value.data, new int[] {
				        android.R.attr.activityOpenEnterAnimation, android.R.attr.activityOpenExitAnimation});
				packageConstants.activity.overridePendingTransition(ta.getResourceId(0, 0), ta.getResourceId(1, 0));
				ta.recycle();
			}
		}
	}
}
