/*
 * Finishes a hosted activity on a handler thread. run looks up the activity record for the stored
 * token in ClientProxy. When that record has a live activity, it calls the task-aware finish on
 * API 21 and later, and the legacy finish on older releases.
 */
package com.zenralix.doubleagent.client;

import android.os.Build;
import android.os.IBinder;

import com.zenralix.doubleagent.service.parser.PackageCacheFile;

final class BinderCleanupTask
        implements Runnable {
    private ClientProxy owner;
    private IBinder binder;

    public BinderCleanupTask(ClientProxy servicemanager, IBinder ibinder) {
        this.owner = servicemanager;
        this.binder = ibinder;
    }

    @Override
    public final void run() {
        PackageCacheFile packagecachefile = this.owner.getActivityRecord(this.binder);
        if (packagecachefile != null && packagecachefile.activity != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                ClientProxy.finishActivityWithTask(binder, packagecachefile);
            } else {
                ClientProxy.finishActivityLegacy(binder, packagecachefile);
            }
        }
    }
}
