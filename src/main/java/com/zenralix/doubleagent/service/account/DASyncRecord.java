package com.zenralix.doubleagent.service.account;

import android.accounts.Account;
import android.os.Bundle;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sync state of one account and authority for one user (syncId): whether syncing is on, the
 * syncable state, the last sync time, the automatic syncs waiting to run and the periodic syncs.
 * syncmanager.ini stores records in the order writeToParcel writes them.
 */
final class DASyncRecord {
    public int syncId;
    public SyncRecordKey key;
    public boolean active;
    public int isSyncable = -1;
    public long lastSyncTime;
    public List<SyncExtras> unProcessedAutomaticExtras = new ArrayList<SyncExtras>();
    public Map<SyncExtras, PeriodicSyncConfig> periodicSyncs = new HashMap<SyncExtras, PeriodicSyncConfig>();

    DASyncRecord(int syncId, Account account, String authority) {
        this.syncId = syncId;
        this.key = new SyncRecordKey(account, authority);
    }

    DASyncRecord(Parcel in) {
        this.syncId = in.readInt();
        this.key = new SyncRecordKey(Account.CREATOR.createFromParcel(in), in.readString());
        this.active = in.readInt() != 0;
        this.isSyncable = in.readInt();
        this.lastSyncTime = in.readLong();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            this.unProcessedAutomaticExtras.add(new SyncExtras(in.readBundle(DASyncRecord.class.getClassLoader())));
        }
        count = in.readInt();
        for (int i = 0; i < count; i++) {
            SyncExtras extras = new SyncExtras(in.readBundle(DASyncRecord.class.getClassLoader()));
            PeriodicSyncConfig config = new PeriodicSyncConfig(in.readLong());
            config.lastSyncTime = in.readLong();
            this.periodicSyncs.put(extras, config);
        }
    }

    final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.syncId);
        this.key.account.writeToParcel(dest, flags);
        dest.writeString(this.key.authority);
        dest.writeInt(this.active ? 1 : 0);
        dest.writeInt(this.isSyncable);
        dest.writeLong(this.lastSyncTime);
        dest.writeInt(this.unProcessedAutomaticExtras.size());
        for (SyncExtras extras : this.unProcessedAutomaticExtras) {
            dest.writeBundle(extras.bundle);
        }
        dest.writeInt(this.periodicSyncs.size());
        for (Map.Entry<SyncExtras, PeriodicSyncConfig> entry : this.periodicSyncs.entrySet()) {
            dest.writeBundle(entry.getKey().bundle);
            dest.writeLong(entry.getValue().pollIntervalInSec);
            dest.writeLong(entry.getValue().lastSyncTime);
        }
    }

    /**
     * Two extras are equal when they hold the same keys with equal values; two nulls are equal.
     */
    static boolean extrasEquals(Bundle a, Bundle b) {
        if (a == null || b == null) {
            return a == b;
        }
        Set<String> keys = a.keySet();
        if (!keys.equals(b.keySet())) {
            return false;
        }
        for (String name : keys) {
            Object value = a.get(name);
            if (value == null ? b.get(name) != null : !value.equals(b.get(name))) {
                return false;
            }
        }
        return true;
    }

    static boolean extrasEquals(Bundle a, SyncExtras b) {
        return extrasEquals(a, b.bundle);
    }

    /** The account and authority a record belongs to. */
    static final class SyncRecordKey {
        public final Account account;
        public final String authority;

        SyncRecordKey(Account account, String authority) {
            this.account = account;
            this.authority = authority;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof SyncRecordKey && this.account.equals(((SyncRecordKey) o).account)
                    && this.authority.equals(((SyncRecordKey) o).authority);
        }

        @Override
        public int hashCode() {
            return this.account.hashCode() * 31 + this.authority.hashCode();
        }
    }

    /** Sync extras compared by content, so equal requests collapse into one. */
    static final class SyncExtras {
        public final Bundle bundle;

        SyncExtras(Bundle bundle) {
            this.bundle = bundle;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof SyncExtras && extrasEquals(this.bundle, ((SyncExtras) o).bundle);
        }

        @Override
        public int hashCode() {
            return this.bundle == null ? 0 : this.bundle.keySet().hashCode();
        }
    }

    /** A periodic sync: its interval and when it is next due. */
    static final class PeriodicSyncConfig {
        public long pollIntervalInSec;
        public long lastSyncTime;

        PeriodicSyncConfig(long pollIntervalInSec) {
            this.pollIntervalInSec = pollIntervalInSec;
        }
    }
}
