package com.zenralix.doubleagent.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder stub of PersistentStorage.
 */
public abstract class AbstractStorage extends Binder implements PersistentStorage {
    static final String DESCRIPTOR = "com.zenralix.doubleagent.service.IPersistentStorage";

    public AbstractStorage() {
        this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Null for a null binder, the object itself in this process, and otherwise a holder of the
     * remote binder.
     */
    public static PersistentStorage asInterface(final IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin instanceof PersistentStorage) {
            return (PersistentStorage) iin;
        }
        return new PersistentStorage() {
            @Override
            public IBinder asBinder() {
                return obj;
            }
        };
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
