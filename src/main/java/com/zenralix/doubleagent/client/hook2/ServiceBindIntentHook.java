/*
 * Specializes ServiceHook for the binding variant. The fallback answers 0 and hasConnection
 * reports true. The proxy intent from a_2.a also carries the MIME type that
 * ClientProxy.getMimeType returns for the slot and service.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Intent;
import android.content.pm.ServiceInfo;

import com.zenralix.doubleagent.client.ClientProcess;
import com.zenralix.doubleagent.client.ClientProxy;

final class ServiceBindIntentHook extends ServiceHook {
    private ServiceBindIntentHook() {
        super();
    }

    ServiceBindIntentHook(byte b) {
        this();
    }

    @Override protected final boolean fallbackBind() {
        this.setResult(Integer.valueOf(0));
        return true;
    }

    @Override protected final Intent createProxyIntent(int slot, Intent intent, ServiceInfo info) {
        // info must be non-null, because its package, process and class names are read directly.
        return android.support.v4.b.a.a_2.a(ClientProcess.getUserId(), slot, intent, info, ClientProxy.getInstance().getMimeType(slot, info.packageName, info.processName, info.name));
    }

    @Override protected final boolean hasConnection() {
        return true;
    }
}
