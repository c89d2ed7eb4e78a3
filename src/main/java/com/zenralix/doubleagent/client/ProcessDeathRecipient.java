/*
 * Ends this process when the binder it is linked to dies. ClientProcess links it to the
 * notification service.
 */
package com.zenralix.doubleagent.client;

import android.os.IBinder;

final class ProcessDeathRecipient implements IBinder.DeathRecipient {
    ProcessDeathRecipient() {
    }

    @Override
    public final void binderDied() {
        (new Object[1])[0] = ClientProcess.getProcessName();
        System.exit(0);
    }
}
