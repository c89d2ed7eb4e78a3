/*
 * Tracks notifications posted for client processes and cancels them by package, component or
 * binder. Each request key of pid, package, uid and tag maps to a DANotificationRecord holding the
 * system id and tag, while ownerRecords maps a record's id to the component and binder it is bound
 * to. Only notifications bound to a component are posted, as ongoing ones; the cancel methods
 * remove matching entries from both tables and cancel the system notification. Each table has its
 * own lock, and no method holds both at once.
 */
package com.zenralix.doubleagent.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zenralix.doubleagent.service.manager.AppServiceManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Notification manager
 */
public final class DANotificationManager {
    private NotificationManager notificationManager;
    private Context context;
    /**
     * Keyed by the request's pid, package, uid and tag; an entry stays until it is removed or
     * cancelled here.
     */
    private Map<PackageKey, DANotificationRecord> records;
    /**
     * Maps a notification id to the component and binder it is bound to; a record whose id is here
     * counts as bound.
     */
    private SparseArray<NotificationOwner> ownerRecords;
    /**
     * Last id given to an untagged record; starting at 0, the first one handed out is 1.
     */
    private int nextId;

    public DANotificationManager(ProcessManagerService host) {
        this.context = host.getContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Called only to make sure the singleton exists; the result is not kept.
        AppServiceManager.getInstance(context);
        records = new HashMap<>();
        ownerRecords = new SparseArray<>();
        nextId = 0;
    }

    /**
     * Looks up or creates the record of a notification; a notification bound to a component
     * is posted as an ongoing one.
     */
    public final DANotificationRecord enqueueNotification(int pid, String packageName, int uid, String customTag, Notification notification, ComponentName component, IBinder binder) {
        DANotificationRecord record;
        PackageKey key = new PackageKey(pid, packageName, uid, customTag);
        synchronized (records) {
            record = records.get(key);
            if (record == null) {
                int id;
                String tag;
                // Untagged requests get a fresh counter id and no tag; tagged ones reuse uid as
                // the id, with a tag built from all parts, e.g. pid 2, package "a.b", tag "x" and
                // uid 7 give id 7 and tag "2_a.b_x_7".
                if (customTag == null) {
                    id = ++nextId;
                    tag = null;
                } else {
                    id = uid;
                    tag = String.format("%d_%s_%s_%d", pid, packageName, customTag, id);
                }
                record = new DANotificationRecord(id, tag);
                records.put(key, record);
            }
        }
        if (notification != null) {
            int index;
            // Without a component, an existing binding supplies the component and takes the new
            // binder; with no binding the notification is not posted at all.
            if (component == null) {
                synchronized (ownerRecords) {
                    index = ownerRecords.indexOfKey(record.id);
                    if (index >= 0) {
                        NotificationOwner owner = ownerRecords.valueAt(index);
                        owner.binder = binder;
                        component = owner.component;
                    }
                }
            } else {
                // With a component, the binding for this record's id is updated in place or
                // created.
                synchronized (ownerRecords) {
                    index = ownerRecords.indexOfKey(record.id);
                    if (index >= 0) {
                        NotificationOwner owner = ownerRecords.valueAt(index);
                        owner.binder = binder;
                        owner.component = component;
                    } else {
                        NotificationOwner owner = new NotificationOwner(pid, component, binder);
                        synchronized (ownerRecords) {
                            ownerRecords.put(record.id, owner);
                        }
                    }
                }
            }
            if (component != null) {
                // Bound notifications are made ongoing and no longer auto-cancel; the 0x40 bit set
                // here is cleared again below, so it ends unset.
                notification.flags |= Notification.FLAG_ONGOING_EVENT | 0x40;
                notification.flags &= ~ Notification.FLAG_AUTO_CANCEL;
            }
            try {
                if (component != null) {
                    notification.flags &= ~0x40;
                    notification.flags |= Notification.FLAG_ONGOING_EVENT;
                    // Posted by id alone, without the record's tag.
                    notificationManager.notify(record.id, notification);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return record;
    }

    /**
     * Removes the record of a notification, unless it is still bound to a component.
     */
    public final DANotificationRecord removeRecord(int pid, String packageName, int uid, String customTag) {
        // Returns null and keeps the entry when an untagged record is still bound; otherwise
        // returns the removed record, or null if no record matched.
        DANotificationRecord record;
        PackageKey key = new PackageKey(pid, packageName, uid, customTag);
        synchronized (records) {
            record = records.get(key);
        }
        if (record != null) {
            // Tagged records are removed even when their id is in ownerRecords.
            boolean isOwner = customTag == null;
            if (isOwner) {
                synchronized (ownerRecords) {
                    isOwner = ownerRecords.indexOfKey(record.id) >= 0;
                }
            }
            if (isOwner) {
                return null;
            }
            synchronized (records) {
                records.remove(key);
            }
        }
        return record;
    }

    /**
     * Cancels the notifications of a package; without cancelAll, those bound to a component stay.
     */
    public final void cancelPackageNotifications(int pid, String packageName, boolean cancelAll) {
        // With cancelAll, owners whose userId equals pid and whose component is in the package are
        // dropped, then each record whose key's uid equals pid and whose package matches is
        // cancelled and removed.
        if (cancelAll) {
            synchronized (ownerRecords) {
                int i = 0;
                while (i < ownerRecords.size()) {
                    NotificationOwner owner = ownerRecords.valueAt(i);
                    boolean isOwned = owner.userId == pid && TextUtils.equals(packageName, owner.component.getPackageName());
                    if (isOwned) {
                        // The i-- offsets the ++i below, so the element shifted into slot i is
                        // examined next.
                        ownerRecords.removeAt(i--);
                    }
                    ++i;
                }
            }
            synchronized (records) {
                for (Iterator<Map.Entry<PackageKey, DANotificationRecord>> iterator = records.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry<PackageKey, DANotificationRecord> entry = iterator.next();
                    PackageKey key = entry.getKey();
                    DANotificationRecord record = entry.getValue();
                    if (pid == key.uid && TextUtils.equals(packageName, key.packageName)) {
                        notificationManager.cancel(record.tag, record.id);
                        iterator.remove();
                    }
                }
            }
        } else {
            // Without cancelAll, the ids of all bound records, from any package, are collected and
            // those records are spared.
            Set<Integer> ids = new HashSet<>();
            synchronized (ownerRecords) {
                for (int i = 0; i < ownerRecords.size(); ++i) {
                    ids.add(ownerRecords.keyAt(i));
                }
            }
            synchronized (records) {
                for (Iterator<Map.Entry<PackageKey, DANotificationRecord>> iterator = records.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry<PackageKey, DANotificationRecord> entry = iterator.next();
                    PackageKey key = entry.getKey();
                    DANotificationRecord record = entry.getValue();
                    if (pid == key.uid && TextUtils.equals(packageName, key.packageName) && !ids.contains(record.id)) {
                        notificationManager.cancel(record.tag, record.id);
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Drops the notification bound to a component and optionally cancels it.
     */
    public final void cancelComponentNotification(int pid, ComponentName component, boolean cancelNotification) {
        // Only the first owner matching both pid and component is dropped; with no match nothing
        // changes.
        int notificationId;
        int index = -1;
        synchronized (ownerRecords) {
            for (int i = 0; i < ownerRecords.size(); ++i) {
                NotificationOwner owner = ownerRecords.valueAt(i);
                if (owner.userId == pid && owner.component.equals(component)) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                notificationId = ownerRecords.keyAt(index);
                ownerRecords.removeAt(index);
            } else {
                return;
            }
        }
        PackageKey key = null;
        synchronized (records) {
            for (Iterator<Map.Entry<PackageKey, DANotificationRecord>> iterator = records.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<PackageKey, DANotificationRecord> entry = iterator.next();
                DANotificationRecord record = entry.getValue();
                if (record.id == notificationId) {
                    iterator.remove();
                    key = entry.getKey();
                    break;
                }
            }
        }
        if (key != null && cancelNotification) {
            // Cancelled by id alone, and only when a record with that id was found and removed.
            notificationManager.cancel(notificationId);
        }
    }

    /**
     * Cancels the notifications bound to the given binder.
     */
    public final void cancelByBinder(IBinder binder) {
        // Binders are compared by identity; every matching binding is removed, and the record scan
        // stops once each collected id has been matched.
        Set<Integer> ids = new HashSet<>();
        synchronized (ownerRecords) {
            for (int i = 0; i < ownerRecords.size(); ++i) {
                if (ownerRecords.valueAt(i).binder == binder) {
                    ids.add(ownerRecords.keyAt(i));
                    // Stepping i back keeps the entry shifted into this slot from being skipped.
                    ownerRecords.removeAt(i--);
                }
            }
        }
        synchronized (records) {
            for (Iterator<Map.Entry<PackageKey, DANotificationRecord>> iterator = records.entrySet().iterator(); iterator.hasNext() && ids.size() != 0; ) {
                Map.Entry<PackageKey, DANotificationRecord> entry = iterator.next();
                DANotificationRecord record = entry.getValue();
                if (ids.remove(record.id)) {
                    notificationManager.cancel(record.tag, record.id);
                    iterator.remove();
                }
            }
        }
    }
}
