/*
 * Specializes ServiceHook for the non-binding variant. The fallback answers null, hasConnection
 * reports false, and the proxy intent comes from a_2.a without a MIME type.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Intent;
import android.content.pm.ServiceInfo;

import com.zenralix.doubleagent.client.ClientProcess;

final class ServiceStartIntentHook extends ServiceHook {
    private ServiceStartIntentHook() {
        super();
    }

    ServiceStartIntentHook(byte b) {
        this();
    }

    @Override protected final boolean fallbackBind() {
        this.setResult(null);
        return true;
    }

    @Override protected final Intent createProxyIntent(int slot, Intent intent, ServiceInfo info) {
        return android.support.v4.b.a.a_2.a(ClientProcess.getUserId(), slot, intent, info);
    }

    @Override protected final boolean hasConnection() {
        return false;
    }
}
