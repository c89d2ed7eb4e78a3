/*
 * Application class that sets up the process. attachBaseContext publishes the singleton and may
 * install a crash handler. onCreate wires lifecycle tracking, analytics, attribution, ads and the
 * Instrumentation swap, and starts a background thread that picks a user id, fills the package
 * cache and enables or disables share targets. Both setup paths run only when a_2.k() returns a
 * negative value. The class also serves as the callback target for the doubleagent service layer:
 * several of those methods return constants or do nothing, and others forward to analytics,
 * broadcasts or crash reporting. The ready condition lets other threads wait until the background
 * thread has picked the user id.
 */
package com.fenrolia;

import mirror.android.app.ActivityThread;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.b.a.a_2;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.OnAttributionChangedListener;
import com.appsflyer.f;
import com.appsflyer.g;
import com.fenrolia.ads.AdInstrumentationDelegate;
import com.fenrolia.ads.placement.PlacementManager;
import com.fenrolia.analytics.EventReporter;
import com.fenrolia.analytics.sender.EventSender;
import com.fenrolia.cache.PackageInfoCache;
import com.fenrolia.install.AppInstallService;
import com.fenrolia.receiver.DualAPPStatusReceiver;
import com.fenrolia.service.CrashReportService;
import com.fenrolia.ui.RatingGuide;
import com.fenrolia.ui.ads.NotificationProxyActivity;
import com.fenrolia.utility.CrashReporter;
import com.fenrolia.utility.DeviceUtils;
import com.fenrolia.utility.RtlUtils;
import com.zalrara.pluto.ad.AdBinder;
import com.zenralix.doubleagent.config.ProxyConfig;
import com.zenralix.doubleagent.service.DAServiceController;
import com.zenralix.doubleagent.service.PackageService;
import com.zenralix.doubleagent.service.ProcessManagerService;
import com.zenralix.doubleagent.service.ServiceStatusProvider;
import com.zenralix.doubleagent.service.proxy.SystemBroadcastReceiver;
import com.zenralix.doubleagent.utility.ConfigPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DAApp extends Application implements
		OnAttributionChangedListener,
        f, ServiceStatusProvider, DAServiceController {
	/**
	 * Assigned in attachBaseContext, which runs before onCreate; it stays null until then.
	 */
	private static DAApp instance;
	private int versionCode;
	private ActivityTracker activityTracker;
	Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Reschedules itself at the end of each run, so EventReporter.init repeats every 8 hours once
	 * onCreate has posted it the first time.
	 */
	Runnable periodicTask = new Runnable() {
		@Override
		public final void run() {
			EventReporter.init(DAApp.this);
			handler.postDelayed(periodicTask, TimeUnit.HOURS.toMillis(8));
		}
	};

	public static DAApp getInstance() {
		return instance;
	}

	@Override
	public final void a(Map<String, String> attributionMap) {
		EventReporter.trackAppsFlyerAttribution(attributionMap);
	}

	@Override
	public final void a(String errorMsg) {
		EventReporter.trackAttributionError(errorMsg);
	}

    /**
     * Stays null unless the main onCreate path runs; that path opens it once the user id and
     * package cache are set.
     */
    ConditionVariable ready;

    /**
     * Returns false at once, without blocking, when ready was never created; otherwise it blocks
     * until the background thread opens it and then returns true.
     */
    public final boolean waitUntilReady() {
        if (ready != null) {
            ready.block();
            return true;
        } else {
            return false;
        }
    }

    int userId;
    public final int getUserId() {
        return userId;
    }

	@Override
	public void onCreate() {
		super.onCreate();
		a_2.m(this);
		System.out.println("3e3e5fe40d8c7e7aa40a70f37ef70739e4e0506c");
		if (a_2.k() < 0) {
			// Registered only on this path, so idle memory release and show broadcasts happen only
			// here.
			activityTracker = new ActivityTracker(this);
			registerActivityLifecycleCallbacks(activityTracker);

			a_2.e(this);

			ConfigPreferences preferences = ConfigPreferences.getInstance();
			EventReporter.init(this);

			// A failure to start the install service is swallowed so the rest of onCreate still
			// runs.
			try {
				startService(new Intent(this, AppInstallService.class));
			} catch (Exception ignored) {
			}

			AdBinder.init(this);

			// Adjust runs in the "production" environment; each time this path runs it also
			// resumes Adjust and sends one event.
			AdjustConfig config = new AdjustConfig(this, getString(R.string.adjust_app_token), "production");
			config.setOnAttributionChangedListener(this);
			Adjust.getDefaultInstance().onCreate(config);
			Adjust.getDefaultInstance().onResume();
			AdjustEvent event = new AdjustEvent(getString(R.string.adjust_event_token));
			Adjust.getDefaultInstance().trackEvent(event);

			// Defaults to 0 when the key is absent, which selects the default placement policy
			// further down.
			versionCode = preferences.getInt("version_code", 0);
			handler.postDelayed(periodicTask, TimeUnit.HOURS.toMillis(8));
            final ComponentName systemBroadcastReceiver = new ComponentName(this, SystemBroadcastReceiver.class);
            // The boot broadcast receiver is enabled only when the preference is set;
            // DONT_KILL_APP applies the change without killing the app.
            final int componentState = ConfigPreferences.getInstance().getBooleanDefault("start_apps_when_boot_completed") ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
            getPackageManager().setComponentEnabledSetting(systemBroadcastReceiver, componentState, PackageManager.DONT_KILL_APP);
            
            // Created before the thread starts, so a waitUntilReady call made after this point
            // blocks instead of returning false.
            ready = new ConditionVariable();
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    // The DAApp.class lock makes user selection and cache setup exclusive with any
                    // other code that locks DAApp.class.
                    synchronized (DAApp.class) {
                        PackageService packageService = ProcessManagerService.getInstance(DAApp.this).getPackageManager();
                        int[] ids = packageService.getUserIds();
                        // Reuses the first existing user, e.g. ids {10, 11} gives 10; with no
                        // users, a new one is created.
                        if (ids != null && ids.length != 0) {
                            userId = ids[0];
                        }
                        else {
                            userId = packageService.createUser();
                        }
                        PackageInfoCache.init(getApplicationContext());
                    }
                    // Opened right after the locked block, so waiting threads resume without
                    // waiting for the share-target work below.
                    ready.open();
                    // The install report runs on the main looper rather than on this worker
                    // thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            EventSender.getInstance(getInstance()).reportInstall();
                        }
                    });

                    PackageService packageService = ProcessManagerService.getInstance(DAApp.this).getPackageManager();
                    int[] userIds = packageService.getUserIds();
                    // Enable a share target only when its package is installed for some user
                    for (String packageName : ProxyConfig.packageIconResMap.keySet()) {
                        boolean packageInstalled = false;
                        for (int userId : userIds) {
                            if (packageService.isInstalled(userId, packageName)) {
                                packageInstalled = true;
                                break;
                            }
                        }
                        ComponentName target = new ComponentName(getPackageName(), "parallel.share_" + packageName);
                        int state = packageInstalled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
                        getPackageManager().setComponentEnabledSetting(target, state, PackageManager.DONT_KILL_APP);
                    }

                    // Checks every app that accepts ACTION_SEND of any type. The catch-all share
                    // target stays enabled only if at least one app missing from packageIconResMap
                    // is installed for some user.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("*/*");
                    boolean remainVisible = false;
                    try {
                        List<ResolveInfo> apps = getPackageManager().queryIntentActivities(intent, 0);

                        if (apps != null && apps.size() > 0) {
                            for (ResolveInfo resolveInfo : apps) {
                                if (!ProxyConfig.packageIconResMap.containsKey(resolveInfo.activityInfo.packageName)) {
                                    for (int userId : userIds) {
                                        if (packageService.isInstalled(userId, resolveInfo.activityInfo.packageName)) {
                                            remainVisible = true;
                                            break;
                                        }
                                    }
                                }

                                if (remainVisible) {
                                    break;
                                }
                            }
                        }
                    } catch (RuntimeException ex) {
                        ex.printStackTrace();
                    }
                    ComponentName target = new ComponentName(getPackageName(), "parallel.share_remain.apps");
                    int state = remainVisible ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
                    getPackageManager().setComponentEnabledSetting(target, state, PackageManager.DONT_KILL_APP);
                }
            })).start();
            // Registers this application as the process manager's delegate, so its
            // DAServiceController methods receive the callbacks.
            ProcessManagerService.setDelegate(this);

			EventReporter.trackLaunch();

            DeviceUtils.init(this);

			// A missing or non-positive stored version code loads the default policy before the
			// async refresh below.
			if (versionCode <= 0) {
				PlacementManager.getInstance(this).loadDefaultPolicy();
			}

			// Replace the ActivityThread's Instrumentation with the ad delegate
			try {
				// Reads and writes the field through the mirror reflection helpers; on any
				// exception the trace is printed and the existing Instrumentation stays in place.
				final Object activityThread = ActivityThread.currentActivityThread
                        .invoke();
                Instrumentation instrumentation = ActivityThread.mInstrumentation
                        .get(activityThread);
                AdInstrumentationDelegate instrumentationDelegate = new AdInstrumentationDelegate(
                        instrumentation);
				ActivityThread.mInstrumentation.set(activityThread,
						instrumentationDelegate);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			PlacementManager.getInstance(this).refreshPolicyAsync();

			// AppsFlyer is initialised with the dev key, then this object is registered as the
			// conversion listener, then it is called again with the application context.
			g.a().a(instance,
					getString(R.string.appsflyer_dev_key));
			g.a().a((f) this);
			g.a().a((Context) this);
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// The singleton is published here so code running before onCreate can reach it through
		// getInstance.
		a_2.a(this);
		instance = this;
		a_2.l(this);

		if (a_2.k() < 0) {
			if (ConfigPreferences.getInstance().getBoolean("send_error_report",
					true)) {
				RtlUtils.init(this);

				// Only when "send_error_report" is true (its default); the previous default
				// handler is passed to CrashReporter.
				Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(
						Thread.getDefaultUncaughtExceptionHandler()));
			}
		}
	}

	@Override
    public final void setFlag(final String packageName, boolean saveForRating) {
        final Handler handler = new Handler(Looper.getMainLooper());
		if (saveForRating) {
			final RatingGuide ratingGuide = new RatingGuide(this);
			ratingGuide.saveCrashPackage(packageName);
		}

		handler.postDelayed(
                new Runnable() {
			@Override
			public final void run() {
				CrashReportService.addPendingReport(getInstance(), packageName);
			}
		}, 10000);
	}

	@Override
    public final void applyConfig(int userId, Map params) {
	}

	@Override
    public final void recordEvent(int id, int userId, String packageName, String extra) {
		// Only packageName is used. Nothing is tracked when no launch cost is recorded or no
		// package info is found; a missing label is sent as null.
		if (RtlUtils.getInstance().hasLaunchCost(packageName)) {

			final String dur = String.valueOf(RtlUtils.getInstance()
					.getLaunchCost(packageName));
			final PackageInfo packageInfo = a_2.b(instance, packageName);
			if (packageInfo != null) {
				final CharSequence appName = a_2.a(packageInfo);
				EventReporter
						.trackPackageLaunchCost(
                                packageName,
								appName != null ? appName.toString() : null,
                                packageInfo.versionName, dur);
			}
		}
	}

	@Override
    public final int getUidForPackage(String packageName) {
		// Returns the same drawable resource id for every package.
		return R.drawable.DualApp_icon;
	}

	@Override
    public final boolean checkPermission(int userId, String cn, String pn) {
		// Always returns false, whatever the arguments.
		return false;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Low-memory and trim callbacks both use the same release as the idle task, whatever the
		// trim level.
		releaseMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		releaseMemory();
	}

	@Override
    public final void startComponent(int userId, ComponentName caller, Intent intent) {

	}

	@Override
    public final int getVersionCode() {
		// Always returns 0; the stored versionCode field is not used here.
		return 0;
	}

	@Override
    public final void enableComponent(ComponentName componentName) {
		// The show broadcast carries the package, the class name and ACTION_SHOW; disableComponent
		// below sends only the package with ACTION_HIDE.
		Intent intent = new Intent();
		intent.putExtra(
                DualAPPStatusReceiver.EXTRA_PACKAGE_NAME,
				componentName.getPackageName());
		intent.putExtra(DualAPPStatusReceiver.EXTRA_CLASS_NAME,
				componentName.getClassName());
		intent.putExtra(DualAPPStatusReceiver.EXTRA_STATUS, DualAPPStatusReceiver.ACTION_SHOW);
		intent.setAction(DualAPPStatusReceiver.ACTIVITY_STATUS_ACTION);
		sendBroadcast(intent);
	}

	@Override
    public final void disableComponent(ComponentName componentName) {
		String packageName = componentName.getPackageName();
		Intent intent = new Intent();
		intent.putExtra(DualAPPStatusReceiver.EXTRA_PACKAGE_NAME,
				packageName);
		intent.putExtra(DualAPPStatusReceiver.EXTRA_STATUS, DualAPPStatusReceiver.ACTION_HIDE);
		intent.setAction(DualAPPStatusReceiver.ACTIVITY_STATUS_ACTION);
		sendBroadcast(intent);
	}

	@Override
    public final void hideComponent(ComponentName componentName) {

	}

	@Override
    public final void clearPackageData(String pkg) {

	}

	@Override
    public final void removePackage(String pkg) {

	}

	@Override
    public final void stopPackage(String accountType) {
		// Only the account type "com.google" is tracked; TextUtils.equals also returns false for
		// null.
		if (TextUtils.equals(accountType, "com.google")) {
			EventReporter.trackNewGmsAccount();
		}
	}

	@Override
    public final void launchPackage(String accountType) {

	}

	@Override
    public final void restart() {

	}

	@Override
    public final void flush() {

	}

	@Override
    public final String getAppName() {
		return "DualApp";
	}

	@Override
    public final String getCurrentPackage() {
		// For example, package "com.fenrolia" gives "com.fenrolia.provider".
		return getPackageName() + ".provider";
	}

	@Override
    public final boolean isEnabled() {
		// JELLY_BEAN and earlier always return true without querying memory.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			return true;
		}
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		// Integer division truncates, e.g. 1,572,864,000 bytes gives 1500, which is above 1300, so
		// the method returns false.
		long availableMegs = mi.availMem / 1024 / 1024;
		return availableMegs <= 1300;
	}

	@Override
    public final String getAnalyticsDeviceId() {
		return EventSender.getInstance(this).getDeviceId();
	}

	@Override
    public final PendingIntent createPendingIntent(int creatorUserId, String hostPackage,
			int flags, String tag, PendingIntent pendingIntent) {
		return NotificationProxyActivity.createPendingIntent(this, flags, hostPackage,
				creatorUserId, tag, pendingIntent);
	}

	@Override
    public final String getLabel() {
		return "(" + getString(R.string.app_name) + ")";
	}

	@Override
    public final String getHostName() {
        // The same name is used for the process below, e.g. package "com.fenrolia" gives
        // "com.fenrolia.arm64".
        return getPackageName() + ".arm64";
    }

	@Override
    public final String getToken() {
        // Returns the same value as getHostName.
        return getPackageName() + ".arm64";
    }

	/**
	 * Called by the idle task, onLowMemory and onTrimMemory: it runs a_2.f() and then asks the
	 * runtime for a garbage collection.
	 */
	static void releaseMemory() {
		a_2.f();
		Runtime.getRuntime().gc();
	}

    @Override
    public final void onAttributionChanged(AdjustAttribution attribution) {
        Map<String, String> attributions
                = null;
        if (attribution != null) {
            attributions = new HashMap<>();
            if (!TextUtils.isEmpty(attribution.trackerToken)) {
                attributions.put("trackerToken", attribution.trackerToken);
            }
            if (!TextUtils.isEmpty(attribution.trackerName)) {
                attributions.put("trackerName", attribution.trackerName);
            }
            if (!TextUtils.isEmpty(attribution.network)) {
                attributions.put("network", attribution.network);
            }
            if (!TextUtils.isEmpty(attribution.campaign)) {
                attributions.put("campaign", attribution.campaign);
            }
            if (!TextUtils.isEmpty(attribution.adgroup)) {
                attributions.put("adgroup", attribution.adgroup);
            }
            if (!TextUtils.isEmpty(attribution.creative)) {
                attributions.put("creative", attribution.creative);
            }
            if (!TextUtils.isEmpty(attribution.clickLabel)) {
                attributions.put("clickLabel", attribution.clickLabel);
            }
        }
        EventReporter.trackAttribution(attributions);
    }
}
