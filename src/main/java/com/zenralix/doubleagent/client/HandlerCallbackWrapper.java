/*
 * Handler callback that offers launch-activity messages with a non-null payload to ClientProxy
 * first. Every other message, and any launch that ClientProxy declines, goes to the callback set
 * by setCallback. While a message is being handled, a nested call returns false without handling
 * it. The finally block clears the flag even if handling throws.
 */
package com.zenralix.doubleagent.client;

import android.os.Handler;
import android.os.Message;

final class HandlerCallbackWrapper
        implements Handler.Callback {
    private ClientProxy owner;
    private Handler.Callback callback;
    // Guards against re-entrant dispatch of the same message chain
    private boolean handled;

    HandlerCallbackWrapper(ClientProxy proxy) {
        this.owner = proxy;
        this.handled = false;
    }

    public final void setCallback(Handler.Callback paramCallback) {
        this.callback = paramCallback;
    }

    @Override
    public final boolean handleMessage(Message paramMessage) {
        if (!this.handled) {
            this.handled = true;
            try {
                if ((paramMessage.what == ClientProxy.launchActivityType)
                        && (paramMessage.obj != null)
                        && (this.owner.handleLaunchActivity(paramMessage))) {
                    return true;
                }

                if (this.callback != null) {
                    return this.callback.handleMessage(paramMessage);
                }
            } finally {
                this.handled = false;
            }
        }

        return false;
    }

}
