/*
 * Handler bound to the install service's worker looper; posted Runnables run on it, and plain
 * messages are ignored.
 */
package com.fenrolia.install;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class WorkHandler extends Handler {
    public WorkHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
    }
}
