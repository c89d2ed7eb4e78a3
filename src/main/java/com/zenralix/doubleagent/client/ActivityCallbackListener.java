/*
 * Adjusts each activity as the instrumentation delivers it. On creation it fixes the context's
 * package, re-points the intent's component, applies the theme and a wallpaper background,
 * attaches the activity to its record and sets the recents icon. On resume, pause and destroy it
 * forwards the component or window token to the ClientProxy passed to the constructor.
 * activityRecords in that proxy is keyed by the activity's window token, so create fills in a
 * record's activity and destroy drops the entry.
 */
package com.zenralix.doubleagent.client;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.IBinder;

import com.zenralix.doubleagent.service.parser.PackageCacheFile;

import mirror.android.app.ContextImpl;
import mirror.com.android.internal.RStyleable;

public final class ActivityCallbackListener {
    private ClientProxy manager;

    public final void onActivityCreate(Activity activity) {
        Context baseContext = activity.getBaseContext();
        // getImpl unwraps the base context to its implementation. That object gets its package
        // rewritten and later supplies the ApplicationInfo for the task icon.
        Context hostContext = ContextImpl.getImpl.invoke(baseContext);
        ClientProxy.fixContextPackage(hostContext, activity.getPackageName());
        // Read by reflection from the Activity. The theme check below tolerates a null result.
        ActivityInfo hostActivityInfo = mirror.android.app.Activity.mActivityInfo.get(activity);
        // Point the intent's component at the activity that is really running.
        if ("com.phantom.PhantomActivity".equals(activity.getClass().getName())) {
            ComponentName component = activity.getIntent().getComponent();
            if (component != null) {
                mirror.android.content.ComponentName.mClass.set(component, hostActivityInfo.name);
            }
        }
        // Theme 0 means no theme resource, so the activity keeps whatever theme it already has.
        if (hostActivityInfo != null && hostActivityInfo.theme != 0) {
            activity.setTheme(hostActivityInfo.theme);
        }
        // Window attributes are read after setTheme, so they reflect the theme just applied. The
        // array is recycled once the wallpaper flag has been read.
        TypedArray obtainStyledAttributes = activity.obtainStyledAttributes(RStyleable.Window.get());
        if (obtainStyledAttributes != null) {
            if (obtainStyledAttributes.getBoolean(RStyleable.Window_windowShowWallpaper.get(), false)) {
                activity.getWindow().setBackgroundDrawable(WallpaperManager.getInstance(activity).getDrawable());
            }
            obtainStyledAttributes.recycle();
        }
        // Until the service is ready, the first created activity triggers initialize. finishTask
        // is then called with this activity's component.
        if (!this.manager.serviceReady) {
            ClientProxy.initialize(this.manager);
            this.manager.finishTask(activity.getComponentName());
        }
        IBinder iBinder = mirror.android.app.Activity.mToken.get(activity);
        // The lookup key is the same token that onActivityDestroy removes. Storing the live
        // activity lets later token lookups reach it.
        PackageCacheFile packageCacheFile = (PackageCacheFile) this.manager.activityRecords.get(iBinder);
        if (packageCacheFile != null) {
            packageCacheFile.activity = activity;
        }
        // TaskDescription exists from API 21. Only the task root gets an icon, with a null label,
        // taken from the application's own icon.
        if (Build.VERSION.SDK_INT >= 21) {
            Intent intent = activity.getIntent();
            ApplicationInfo applicationInfo = hostContext.getApplicationInfo();
            if (intent != null && activity.isTaskRoot()) {
                activity.setTaskDescription(new ActivityManager.TaskDescription(null, ClientProxy.drawableToBitmap(applicationInfo.loadIcon(activity.getPackageManager()), activity)));
            }
        }
    }

    /**
     * A missing token skips both steps. The record is removed before onActivityDestroyed is told
     * about the token.
     */
    public final void onActivityDestroy(Activity activity) {
        IBinder iBinder = mirror.android.app.Activity.mToken.get(activity);
        if (iBinder != null) {
            this.manager.activityRecords.remove(iBinder);
            this.manager.onActivityDestroyed(iBinder);
        }
    }

    /**
     * Resume and pause map one-to-one onto startService and stopService for the activity's
     * component.
     */
    public final void onActivityResume(Activity activity) {
        this.manager.startService(activity.getComponentName());
    }

    public final void onActivityPause(Activity activity) {
        this.manager.stopService(activity.getComponentName());
    }

    ActivityCallbackListener(ClientProxy clientProxy) {
        this.manager = clientProxy;
    }
}
