/*
 * Tracks one running sync: it binds to the adapter's service and hands itself to the adapter as
 * the ISyncContext callback. It turns every outcome (connection, completion, binder death,
 * disconnection, cancel request) into a message on the owner's syncHandler, so setup and teardown
 * run on that handler's looper. startSync must come first. cleanup releases the wake lock, unlinks
 * and unbinds, drops the session from the owner's activeSyncs and queues the next sync, with the
 * bound and linked flags limiting it to what was actually set up.
 */
package com.zenralix.doubleagent.service.account;

import mirror.android.content.SyncInfoRef;

import android.accounts.Account;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SyncInfo;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;

import com.zenralix.doubleagent.client.ClientBinder;

final class SyncSession extends ISyncContext.Stub implements ServiceConnection, IBinder.DeathRecipient {
    /**
     * Partial wake lock held from startSync until cleanup so the device does not sleep mid-sync.
     */
    private PowerManager.WakeLock wakeLock;
    public int syncId;
    public Account account;
    final SyncManager owner;
    public Bundle extras;
    public ISyncAdapter syncAdapter;
    public SyncAdapterInfo adapterInfo;
    public boolean linked;
    private boolean bound;
    /**
     * Set only by onFinished; SyncHandler treats null as never finished and cancels the adapter
     * before cleanup.
     */
    public SyncResult syncResult;
    public SyncInfo activeSyncInfo;

    public SyncSession(SyncManager owner, int syncId, SyncAdapterInfo adapterInfo, Account account, Bundle extras) {
        this.owner = owner;
        this.syncId = syncId;
        this.adapterInfo = adapterInfo;
        this.account = account;
        this.extras = extras;
        this.bound = false;
        this.linked = false;
        // Start time is elapsedRealtime at construction, so it marks when the session was created,
        // not when the adapter connected.
        this.activeSyncInfo = SyncInfoRef.ctor.newInstance(Integer.valueOf(0), account,
                adapterInfo.syncAdapterType.authority, Long.valueOf(SystemClock.elapsedRealtime()));
        PowerManager powerManager = (PowerManager) owner.context.getSystemService("power");
        String authority = adapterInfo.syncAdapterType.authority;
        // Level 1 is PowerManager.PARTIAL_WAKE_LOCK; the tag joins id, account type, account name
        // and authority with slashes, e.g. 3/com.example/work/contacts.
        this.wakeLock = powerManager.newWakeLock(1, syncId + "/" + account.type + "/" + account.name + "/" + authority);
    }

    /**
     * Starts the sync by binding to the sync adapter.
     * @return Whether the sync adapter is bound.
     */
    public final boolean startSync() {
        this.owner.notifyStatusObservers(this.syncId, ContentResolver.SYNC_OBSERVER_TYPE_ACTIVE);
        try {
            this.wakeLock.acquire();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent adapterIntent = new Intent("android.content.SyncAdapter");
        adapterIntent.setComponent(new ComponentName(this.adapterInfo.serviceInfo.packageName, this.adapterInfo.serviceInfo.name));
        // Marked bound before the bind call and cleared if it fails or throws, so cleanup unbinds
        // only after a successful bind request.
        this.bound = true;
        boolean adapterBound = false;
        try {
            // Flag 1 is Context.BIND_AUTO_CREATE; the session itself is the ServiceConnection that
            // later receives onServiceConnected.
            adapterBound = this.owner.syncStorage.bindServiceWithInfo(this.syncId, this.adapterInfo.serviceInfo, adapterIntent, this, 1);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (!adapterBound) {
            this.bound = false;
            new StringBuilder(" Contentservice bindService to ").append(adapterIntent.getComponent()).append(" failed");
        }
        return adapterBound;
    }

    @Override
    public final void binderDied() {
        Handler handler = this.owner.syncHandler;
        handler.sendMessage(handler.obtainMessage(5, this));
    }

    @Override
    public final void sendHeartbeat() {
    }

    @Override
    public final void onFinished(SyncResult result) {
        // The result is stored before posting 5 so the handler sees it and skips cancelSync.
        this.syncResult = result;
        Handler handler = this.owner.syncHandler;
        handler.sendMessage(handler.obtainMessage(5, this));
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        try {
            this.bound = true;
            // The raw binder is unwrapped through ClientBinder before being wrapped as
            // ISyncAdapter; the actual startSync call happens later on the handler via message 2.
            this.syncAdapter = ISyncAdapter.Stub.asInterface(ClientBinder.fromBinder(service).getBinder());
            this.owner.syncHandler.obtainMessage(2, this).sendToTarget();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        Handler handler = this.owner.syncHandler;
        handler.sendMessage(handler.obtainMessage(5, this));
    }

    /**
     * Undoes setup in reverse order, then removes any pending timeout (4) for this session so it
     * cannot fire after teardown, and posts 1 so the manager starts the next queued sync.
     */
    public final void cleanup() {
        if (this.linked) {
            try {
                this.syncAdapter.asBinder().unlinkToDeath(this, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.linked = false;
        }
        if (this.bound) {
            this.bound = false;
            this.owner.context.unbindService(this);
        }
        try {
            this.wakeLock.release();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        synchronized (this.owner.activeSyncs) {
            this.owner.activeSyncs.remove(this);
        }
        this.owner.syncHandler.removeMessages(4, this);
        this.owner.syncHandler.sendEmptyMessage(1);
    }

    /**
     * Cancellation takes the same path as a death or disconnect: with no result recorded, the
     * handler calls cancelSync before cleanup.
     */
    public final void requestCancel() {
        Handler handler = this.owner.syncHandler;
        handler.sendMessage(handler.obtainMessage(5, this));
    }
}
