/*
 * Runs the sync lifecycle on one looper: each message carries a SyncSession in obj, except what 1,
 * and the handler starts the adapter, ends the session, or asks the SyncManager for the next
 * queued sync. Sessions post 2 on connect and 5 on finish, death, disconnect or cancel. The
 * handler arms 4 as a delayed timeout, and cleanup posts 1 after every teardown.
 */
package com.zenralix.doubleagent.service.account;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class SyncHandler extends Handler {
    private SyncManager owner;

    public SyncHandler(SyncManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Null for what 1, which is sent with sendEmptyMessage; only the other cases read it.
        SyncSession session = (SyncSession) msg.obj;
        switch (msg.what) {
            case 1:
                owner.startNextSync(false);
                break;
            case 2:
                // adapter connected: arm the 30 minute timeout and start syncing
                try {
                    session.owner.syncHandler.sendMessageDelayed(session.owner.syncHandler.obtainMessage(4, session), 1800000L);
                    session.linked = true;
                    session.syncAdapter.asBinder().linkToDeath(session, 0);
                    session.syncAdapter.startSync(session, session.adapterInfo.syncAdapterType.authority, session.account, session.extras);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure the session is torn down at once, which also removes the
                    // timeout just armed and queues the next sync.
                    session.cleanup();
                    break;
                }
            case 3:
            case 4:
            case 5:
                // finished, timed out, died or disconnected
                if (session.syncResult == null) {
                    try {
                        session.syncAdapter.cancelSync(session);
                    } catch (Exception e) {
                        // ignored
                    }
                }
                session.cleanup();
                // Observers are told after cleanup, by which point the session has left the
                // owner's activeSyncs.
                session.owner.notifyStatusObservers(session.syncId, ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE);
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
