/*
 * Runs loadApplication for a class name and lets another thread wait for it to finish. run opens
 * the condition variable once loadApplication returns, and await blocks until then.
 * loadApplication is handed the same condition variable.
 */
package com.zenralix.doubleagent.client;

import android.os.ConditionVariable;

final class BlockingInitTask implements Runnable {
    private ClientProxy owner;
    private String className;
    private ConditionVariable lock;

    public BlockingInitTask(ClientProxy clientproxy, String paramString) {
        this.owner = clientproxy;
        this.className = paramString;
        this.lock = new ConditionVariable(false);
    }

    @Override
    public final void run() {
        this.owner.loadApplication(this.className, this.lock);
        this.lock.open();
    }

    public final void await() {
        this.lock.block();
    }

}
