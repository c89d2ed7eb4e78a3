/*
 * Wraps a single ISyncManager service for the client process and also hosts the static badge entry
 * used by the ContentValues handlers. init must run before getInstance returns anything but null.
 * Each instance method passes ClientProcess.getUserId() as the first argument, so sync state is
 * kept per user. Each instance method catches RemoteException and logs it. A method that returns a
 * value then falls back to a fixed result, so callers never receive a RemoteException.
 */
package com.zenralix.doubleagent.client.badger;

import android.accounts.Account;
import android.content.ISyncStatusObserver;
import android.content.PeriodicSync;
import android.content.SyncInfo;
import android.content.SyncRequest;
import android.os.Bundle;
import android.os.RemoteException;

import com.zenralix.doubleagent.client.ClientProcess;
import com.zenralix.doubleagent.client.ClientProxy;
import com.zenralix.doubleagent.service.ISyncManager;

import java.util.ArrayList;
import java.util.List;

public final class SyncManager {

    /**
     * Created once by init. Until then it is null, and callers of getInstance must be prepared for
     * that.
     */
    private static SyncManager instance;

    /**
     * Only the first call takes effect. A later call with a different service is ignored.
     */
    public static void init(final ISyncManager service) {
        if (instance == null) {
            instance = new SyncManager(service);
        }
    }

    public static SyncManager getInstance() {
        return instance;
    }

    /**
     * Applies the same package/class normalization as BadgeParser.parseIntent, because handlers
     * build models directly from ContentValues. Example: a tag "com.ex/.Main" with no package
     * becomes package "com.ex" and class "com.ex.Main". The model is mutated in place, then
     * recorded for the current user.
     */
    static void updateBadge(BadgeModel model) {
        String packageName = model.getPackageName();
        String className = model.getClassName();
        if (packageName != null && className != null && className.startsWith(".")) {
            model.setClassName(packageName + className);
        } else if ((packageName == null || packageName.length() <= 0) && className != null) {
            final int slashIndex = className.indexOf('/');
            // Requires a non-empty part after the slash. Otherwise the model passes through
            // unchanged, possibly with a null package.
            if (slashIndex >= 0 && slashIndex + 1 < className.length()) {
                final String pkg = className.substring(0, slashIndex);
                String cls = className.substring(slashIndex + 1);
                if (cls.length() > 0 && cls.charAt(0) == '.') {
                    cls = pkg + cls;
                }
                model.setPackageName(pkg);
                model.setClassName(cls);
            }
        }
        ClientProxy.getInstance().updatePackageRecord(ClientProcess.getUserId(), model.getPackageName(), model.getClassName(), model.getBadgeCount());
    }

    private ISyncManager service;

    private SyncManager(final ISyncManager service) {
        this.service = service;
    }

    /**
     * A failed remote call is only logged; the request is silently dropped.
     */
    public final void requestSync(final Account account, final String authority, final Bundle extras) {
        try {
            service.requestSync(ClientProcess.getUserId(), account, authority, extras);
        } catch (final RemoteException e) {
            e.printStackTrace();
        }
    }

    public final void requestSync(final SyncRequest request) {
        try {
            service.cancelSyncRequest(ClientProcess.getUserId(), request);
        } catch (final RemoteException e) {
            e.printStackTrace();
        }
    }

    public final void cancelSync(final Account account, final String authority) {
        try {
            service.cancelSync(ClientProcess.getUserId(), account, authority);
        } catch (final RemoteException e) {
            e.printStackTrace();
        }
    }

    public final void cancelSync(final SyncRequest request) {
        try {
            service.scheduleSyncRequest(ClientProcess.getUserId(), request);
        } catch (final RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A remote failure reports false, which cannot be told apart from "not pending".
     */
    public final boolean isSyncPending(final Account account, final String authority) {
        try {
            return service.isSyncPending(ClientProcess.getUserId(), account, authority);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public final void setSyncAutomatically(final Account account, final String providerName, final boolean sync) {
        try {
            service.setSyncAutomatically(ClientProcess.getUserId(), account, providerName, sync);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to an empty list, never null, so callers can iterate without checking.
     */
    public final List<PeriodicSync> getPeriodicSyncs(final Account account, final String providerName) {
        try {
            return service.getPeriodicSyncs(ClientProcess.getUserId(), account, providerName);
        } catch (final RemoteException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public final void addPeriodicSync(final Account account, final String authority, final Bundle extras, final long pollFrequency) {
        try {
            service.scheduleSync(ClientProcess.getUserId(), account, authority, extras, pollFrequency);
        } catch (final RemoteException e) {
            e.printStackTrace();
        }
    }

    public final void removePeriodicSync(final Account account, final String authority, final Bundle extras) {
        try {
            service.cancelSyncWithExtras(ClientProcess.getUserId(), account, authority, extras);
        } catch (final RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 on a remote failure, distinct from the 0 and positive values the service returns.
     */
    public final int getIsSyncable(final Account account, final String providerName) {
        try {
            return service.getIsSyncable(ClientProcess.getUserId(), account, providerName);
        } catch (final RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public final void setIsSyncable(final Account account, final String providerName, final int syncable) {
        try {
            service.setIsSyncable(ClientProcess.getUserId(), account, providerName, syncable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final List<SyncInfo> getCurrentSyncs() {
        try {
            return service.getSyncAdapterTypes(ClientProcess.getUserId());
        } catch (RemoteException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Any remote failure ends up at the final return false.
     */
    public final boolean getSyncAutomatically(final Account account, final String providerName) {
        try {
            return service.getSyncAutomatically(ClientProcess.getUserId(), account, providerName);
        } catch (RemoteException e1) {
            e1.printStackTrace();
        }
        return false;
    }

    public final boolean isSyncActive(final Account account, final String authority) {
        try {
            return service.isSyncActive(ClientProcess.getUserId(), account, authority);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * mask selects which status changes reach callback. The same observer instance must be passed
     * to removeStatusChangeListener to unregister it.
     */
    public final void addStatusChangeListener(final int mask, final ISyncStatusObserver callback) {
        try {
            service.addStatusObserver(ClientProcess.getUserId(), mask, callback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final void removeStatusChangeListener(final ISyncStatusObserver observer) {
        try {
            service.removeStatusObserver(ClientProcess.getUserId(), observer);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public final String[] getSyncAdapterPackages(final String accountType) {
        try {
            return service.getSyncAdapterPackagesForAuthority(ClientProcess.getUserId(), accountType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void setMasterSyncAutomatically(final boolean flag) {
        try {
            service.setMasterSyncAutomatically(ClientProcess.getUserId(), flag);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other queries, a remote failure here reports true.
     */
    public final boolean getMasterSyncAutomatically() {
        try {
            return service.getMasterSyncAutomatically(ClientProcess.getUserId());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

}
