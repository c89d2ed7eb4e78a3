package com.zenralix.doubleagent.service;

import android.content.ComponentName;
import android.os.IBinder;

/**
 * Binds a notification to a userId and component, plus the binder of its latest requester.
 * Equality and hashCode use only userId and component, so changing binder keeps the object equal
 * in hashed collections; component must be non-null for either to work.
 */
final class NotificationOwner {
    public int userId;
    public ComponentName component;
    public IBinder binder;

    public NotificationOwner(int userId, ComponentName component, IBinder binder) {
        this.userId = userId;
        this.component = component;
        this.binder = binder;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            NotificationOwner other = (NotificationOwner) obj;
            return this.userId == other.userId && this.component.equals(other.component);
        }
    }

    @Override
    public final int hashCode() {
        return (this.userId * 31) + this.component.hashCode();
    }
}
