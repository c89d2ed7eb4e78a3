/*
 * Base receiver that lazily gets a context and a delegate receiver from subclass hooks. It then
 * hands each intent, after filterIntent, to the delegate along with this receiver's pending
 * result, so the delegate can finish or go async on the real broadcast.
 */
package com.zenralix.doubleagent.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class ProxyBroadcastReceiver extends BroadcastReceiver {
    private BroadcastReceiver delegate;
    private boolean initialized;
    private Context context;

    public ProxyBroadcastReceiver() {
        this.initialized = false;
        this.delegate = null;
        this.context = null;
    }

    protected abstract BroadcastReceiver createDelegate();

    protected abstract Context resolveContext();

    protected Intent filterIntent(Intent intent) {
        return intent;
    }

    @Override
    public void onReceive(Context context,Intent intent) {
        // Set only when the context or delegate could not be obtained. After that, every broadcast
        // is ignored and the hooks are not retried.
        if (this.initialized) {
            return;
        }
        if (this.context == null) {
            this.context = resolveContext();
        }
        if (this.context == null) {
            this.initialized = true;
        } else if (this.delegate == null && (this.delegate = createDelegate()) == null) {
            this.initialized = true;
        } else {
            Intent finalIntent = filterIntent(intent);
            // A null from filterIntent drops this broadcast without marking the receiver as
            // initialized.
            if (finalIntent != null) {
                // Passing our pending result lets the delegate's setResult and goAsync act on this
                // broadcast.
                PendingResult pr = (PendingResult) mirror.android.content.BroadcastReceiver.getPendingResult.invoke(this);
                mirror.android.content.BroadcastReceiver.setPendingResult.invoke(this.delegate, pr);
                this.delegate.onReceive(this.context, finalIntent);
                // If the delegate took the result through goAsync, ours is cleared too. Otherwise
                // the framework would finish the broadcast when onReceive returns.
                if (mirror.android.content.BroadcastReceiver.getPendingResult.invoke(this.delegate) == null) {
                    mirror.android.content.BroadcastReceiver.setPendingResult.invoke(this, new Object[]{null});
                }
            }
        }
    }
}
