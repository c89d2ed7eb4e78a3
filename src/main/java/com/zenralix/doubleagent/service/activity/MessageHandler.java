/*
 * Runs ActivityStackManager.handleUpdate on the given looper's thread when a message with what 0
 * arrives. Other codes are ignored.
 */
package com.zenralix.doubleagent.service.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MessageHandler extends Handler {
    private ActivityStackManager owner;

    public MessageHandler(ActivityStackManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 0x00000000:
                // Holds the owner's tasks lock so the update cannot interleave with other code
                // that synchronizes on the same object.
                synchronized (owner.tasks) {
                    ActivityStackManager.handleUpdate(owner);
                }
                break;
        }
    }
}
