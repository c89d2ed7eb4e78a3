/*
 * Launches an app inside the process manager for a given uid. startPackage and
 * startWithResolveInfo both go through launchResolvedActivity. If the target already has a process
 * record and LaunchAppsStore marks it launched, it is started directly. Otherwise this activity is
 * opened with uid, package, activity info and an optional launch intent as extras. The activity
 * shows a two-ball spinner, starts the launch on a worker thread, finishes as soon as it is
 * paused, and reports the elapsed time when destroyed.
 */
package com.fenrolia.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.b.a.a_2;
import android.text.TextUtils;

import com.fenrolia.R;
import com.fenrolia.activity.BaseActivity;
import com.fenrolia.analytics.EventReporter;
import com.fenrolia.utility.RtlUtils;
import com.fenrolia.widgets.TwoBallRotationProgressBar;
import com.zenralix.doubleagent.config.DeviceUtils;
import com.zenralix.doubleagent.service.LaunchAppsStore;
import com.zenralix.doubleagent.service.PackageService;
import com.zenralix.doubleagent.service.ProcessManagerService;
import com.zenralix.doubleagent.utility.VirtualPackageManager;

/**
 * Middleware to launch app. Track launch information and show relevant ui
 * elements.
 */
public final class MiddlewareActivity extends BaseActivity implements Runnable {
    TwoBallRotationProgressBar progressBar;
    /**
     * Set at the start of onCreate; onDestroy subtracts it to get the time this screen was alive.
     */
    private long startTimeMillis;
    /**
     * Called in a fixed order: schedule in run, cancel in onPause, release in onDestroy.
     */
    private AnrDialogHandler launchHelper;
    private int targetUid;
    private PackageInfo packageInfo;
    private CharSequence appLabel;
    private String targetPackage;
    private Intent launchIntent;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTimeMillis = System.currentTimeMillis();
        setContentView(R.layout.activity_middleware);
        findViewById(2131493002);
        progressBar = (TwoBallRotationProgressBar) findViewById(R.id.loading_spinner);
        //from resource
        int cOneBall = getResources().getColor(R.color.color_one_ball_st);
        int cTwoBall = getResources().getColor(R.color.color_two_ball_st);
        progressBar.setOneBallColor(cOneBall);
        progressBar.setTwoBallColor(cTwoBall);
        progressBar.setDistance((int) RtlUtils.dpToPx(20));
        progressBar.setMaxRadius(RtlUtils.dpToPx(12));
        progressBar.setMinRadius(RtlUtils.dpToPx(10));

        if (getIntent() == null) {
            finish();
            return;
        }
        Intent intent = getIntent();
        // Extras keys must match those written in launchResolvedActivity; a missing uid becomes
        // -1.
        targetUid = intent.getIntExtra("com.zenralix.parallel.ui.MiddlewareActivity.uid", -1);
        targetPackage = intent.getStringExtra("com.zenralix.parallel.ui.MiddlewareActivity.package");
        new RatingGuide(this).saveLaunchPackage(targetPackage);
        intent.getParcelableExtra("com.zenralix.parallel.ui.MiddlewareActivity.activity_info");
        // Present only when the caller came through startWithResolveInfo; when null, run falls
        // back to launching by package name.
        launchIntent = intent.getParcelableExtra("com.zenralix.parallel.ui.MiddlewareActivity.launchintent");
        if (!TextUtils.isEmpty(targetPackage)) {
            packageInfo = a_2.b(MiddlewareActivity.this, targetPackage);
            // packageInfo stays null when the package is empty or the lookup returns nothing,
            // which also skips the timing report in onDestroy.
            if (packageInfo != null) {
                appLabel = a_2.a(packageInfo);
            }
        }
        launchHelper = new AnrDialogHandler(this);
        // The launch runs on a plain worker thread via run(), so onCreate returns and the spinner
        // can draw first.
        new Thread(this).start();

        // The spinner animation waits until the bar has been laid out.
        RtlUtils.runAfterLayout(progressBar, new Runnable() {
            @Override
            public void run() {
                progressBar.startAnimator();
            }
        });
    }

    @Override
    protected final void onPause() {
        super.onPause();
        launchHelper.cancel();
        // Finishing on pause keeps this screen out of the back stack once the launched app covers
        // it.
        finish();
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        launchHelper.release();
        progressBar.stopAnimator();
        if (packageInfo != null) {
            // For example, destroyed 850 ms after onCreate, this reports "850" as the interval
            // string.
            long timeInterval = System.currentTimeMillis() - startTimeMillis;
            EventReporter.trackLaunchMiddlePage(targetPackage,
                                                appLabel != null ? appLabel.toString() : null, packageInfo.versionName,
                                                String.valueOf(timeInterval));
        }
    }

    /**
     * Runs on the worker thread started in onCreate, not on the main thread.
     */
    @Override
    public final void run() {
        RtlUtils.getInstance().recordLaunch(targetPackage);
        launchHelper.schedule(getResources().getString(R.string.app_name));
        ProcessManagerService processManager = ProcessManagerService.getInstance(this);
        if (launchIntent != null) {
            // Starts the exact intent given by the caller; otherwise the package's default entry
            // is launched.
            processManager.startActivityForUser(targetUid, launchIntent);
        } else {
            processManager.launchPackage(targetUid, targetPackage);
        }

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * info and its activityInfo must be non-null, because the package name is read from them
     * before any check.
     */
    public static void startWithResolveInfo(Activity startActivity, int targetUid, Intent launchIntent, ResolveInfo info, String source) {
        launchResolvedActivity(startActivity, targetUid, launchIntent, info, source, info.activityInfo.packageName, true);
    }

    /**
     * Returns silently if the package has no launch intent or it does not resolve for the uid. The
     * intent is not passed on, so a cold launch later goes through launchPackage.
     */
    public static void startPackage(Activity startActivity, int targetUid, String targetPkg, String source) {
        PackageService packageManager = ProcessManagerService.getInstance(startActivity).getPackageManager();
        VirtualPackageManager vPkgMgr = new VirtualPackageManager(startActivity);
        Intent launchIntent = vPkgMgr.getLaunchIntentForPackage(targetPkg);
        if (launchIntent == null) {
            return;
        }
        ResolveInfo info = packageManager.resolveActivity(targetUid, launchIntent);
        if (info == null) {
            return;
        }
        launchResolvedActivity(startActivity, targetUid, launchIntent, info, source, targetPkg, false);
    }

    private static void launchResolvedActivity(Activity startActivity, int targetUid, Intent launchIntent, ResolveInfo info, String source, String targetPackage, boolean hasLaunchIntent) {
        ProcessManagerService processManager = ProcessManagerService.getInstance(startActivity);
        PackageService packageManager = processManager.getPackageManager();
        // The process name comes from the resolved activity, with DeviceUtils.joinProcessSuffix
        // applied, and falls back to the package name when no activity info exists.
        boolean isRunning = processManager.findRecord(targetUid, targetPackage,
                info != null && info.activityInfo != null ? DeviceUtils.joinProcessSuffix(
                        info.activityInfo.processName, info.activityInfo.packageName) : targetPackage);
        if (isRunning) {
            LaunchAppsStore store = LaunchAppsStore.getInstance(startActivity.getApplicationContext());
            // A process record alone is not enough; the app must also be marked launched for this
            // uid before the middleware screen is skipped.
            if (!store.isAppLaunched(targetUid, targetPackage)) {
                isRunning = false;
            }
        }

        // The share event is logged only when package info is found, and on both the running and
        // cold-start paths.
        PackageInfo packageInfo = a_2.b(startActivity, targetPackage);
        if (packageInfo != null) {
            CharSequence appName = a_2.a(packageInfo);
            EventReporter.trackDualLaunchShare(targetPackage, appName != null ? appName.toString() : null,
                    packageInfo.versionName, isRunning, source);
        }

        if (isRunning) {
            // A running app skips the middleware screen: prepareLaunch is called first, and then
            // the app is started directly.
            processManager.prepareLaunch(targetUid, targetPackage);
            if (hasLaunchIntent) {
                processManager.startActivityForUser(targetUid, launchIntent);
            } else {
                processManager.launchPackage(targetUid, targetPackage);
            }
        } else {
            if (info == null || info.activityInfo == null) {
                return;
            }
            // For an alias activity, the real target is resolved again; an explicit launch intent
            // is pointed at that target so the two agree.
            if (info.activityInfo.targetActivity != null) {
                ComponentName componentName = new ComponentName(info.activityInfo.packageName,
                        info.activityInfo.targetActivity);
                info = packageManager.resolveActivity(targetUid, new Intent().setComponent(componentName));
                if (launchIntent.getComponent() != null) {
                    launchIntent.setComponent(componentName);
                }
            }
            // If resolving the real target fails, nothing is launched and no screen opens.
            if (info != null) {
                Intent intent = new Intent(startActivity, MiddlewareActivity.class);
                intent.putExtra("com.zenralix.parallel.ui.MiddlewareActivity.uid", targetUid);
                intent.putExtra("com.zenralix.parallel.ui.MiddlewareActivity.package", targetPackage);
                intent.putExtra("com.zenralix.parallel.ui.MiddlewareActivity.activity_info", info.activityInfo);
                if (hasLaunchIntent) {
                    intent.putExtra("com.zenralix.parallel.ui.MiddlewareActivity.launchintent", launchIntent);
                }
                startActivity.startActivity(intent);
                startActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }

    @Override
    public final void finish() {
        super.finish();
        // Overriding finish removes the exit animation wherever the activity is closed, including
        // from onPause.
        overridePendingTransition(0, 0);
    }
}
