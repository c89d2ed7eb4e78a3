/*
 * Pairs a sync adapter's type with the service that hosts it; SyncSession reads the authority from
 * one and binds using the other.
 */
package com.zenralix.doubleagent.service.account;

import android.content.SyncAdapterType;
import android.content.pm.ServiceInfo;

final class SyncAdapterInfo {
    public SyncAdapterType syncAdapterType;
    public ServiceInfo serviceInfo;

    public SyncAdapterInfo(SyncAdapterType syncAdapterType, ServiceInfo serviceInfo) {
        this.syncAdapterType = syncAdapterType;
        this.serviceInfo = serviceInfo;
    }
}
