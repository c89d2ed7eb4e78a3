/*
 * Background service that watches package events in the container. onCreate starts a worker thread
 * and registers the package callback from it. When the callback reports a removed package, that
 * package and its dependencies are synced on a separate thread, and an install event is reported.
 * onDestroy clears pending work, stops the worker and unregisters the callback.
 */
package com.fenrolia.install;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.fenrolia.analytics.EventReporter;
import com.fenrolia.ui.callbacks.EmptyServiceCallback;
import com.zenralix.doubleagent.service.PackageEventCallback;
import com.zenralix.doubleagent.service.ProcessManagerService;

public class AppInstallService extends Service {

    /**
     * Posted to the worker thread in onCreate, so listener registration happens off the main
     * thread.
     */
    private Runnable startTask = new Runnable() {
        @Override
        public void run() {
            ProcessManagerService.getInstance(getApplicationContext()).getPackageManager()
                    .addListener(callback);
        }
    };
    private Handler workerHandler;
    PackageEventCallback callback = new EmptyServiceCallback() {
        @Override
        public void onRemoved(final String packageName) {
            // The sync runs on its own new thread, because syncInstalledApps can retry and recurse
            // through dependencies. The event report below does not wait for it to finish.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    InstallRecordStore.syncInstalledApps(packageName);
                }
            });
            thread.start();
            EventReporter.trackInstallSuccess("5", packageName);
        }
    };

    private HandlerThread workerThread;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        workerThread = new HandlerThread("install_thread");
        workerThread.start();
        workerHandler = new WorkHandler(workerThread.getLooper());
        workerHandler.post(startTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops startTask if it has not run yet, before the looper is quit.
        workerHandler.removeCallbacksAndMessages(null);
        workerThread.quit();
        ProcessManagerService.getInstance(getApplicationContext()).getPackageManager()
                .removeListener(callback);
    }
}
