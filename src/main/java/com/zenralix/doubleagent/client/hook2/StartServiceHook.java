/*
 * Supplies StartServiceHook's choices to ServiceHook: no connection, a null answer when binding
 * falls back, and proxy intents built by a_2.a from the client's user id, slot, intent,
 * ServiceInfo and the MIME type ClientProxy reports for that slot.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Intent;
import android.content.pm.ServiceInfo;

import com.zenralix.doubleagent.client.ClientProcess;
import com.zenralix.doubleagent.client.ClientProxy;

final class StartServiceHook extends ServiceHook {
    @Override
    protected boolean hasConnection() {
        return false;
    }

    @Override
    protected boolean fallbackBind() {
        // The fallback answers the call with null.
        setResult(null);
        return true;
    }

    @Override
    protected Intent createProxyIntent(int slot, Intent intent, ServiceInfo info) {
        // The MIME type is looked up by slot, package, process name and service name from the same
        // ServiceInfo.
        return android.support.v4.b.a.a_2.a(ClientProcess.getUserId(), slot, intent, info,
                ClientProxy.getInstance().getMimeType(slot, info.packageName, info.processName, info.name));
    }
}
