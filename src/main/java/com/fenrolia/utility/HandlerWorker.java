/*
 * A HandlerThread whose post() lazily builds a Handler on the thread's own looper, so posted
 * runnables run one at a time on this background thread.
 */
package com.fenrolia.utility;

import android.os.Handler;
import android.os.HandlerThread;

public final class HandlerWorker extends HandlerThread {

    private Handler handler;

    public HandlerWorker(String name) {
        super(name);
    }

    public final void post(Runnable runnable) {
        ensureHandler();
        handler.post(runnable);
    }

    /**
     * Synchronized so that concurrent first posts create only one Handler; getLooper() returns
     * null until the thread runs, so start() must precede the first post().
     */
    private synchronized void ensureHandler() {
        if (handler == null) {
            handler = new Handler(getLooper());
        }
    }
}
