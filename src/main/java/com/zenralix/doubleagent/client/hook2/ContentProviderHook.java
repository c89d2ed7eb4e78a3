/*
 * Intercepts content-provider lookups. beforeInvoke filters and redirects the authority in
 * args[1], and afterInvoke rebuilds the holder that comes back. Lookups are answered with null for
 * hidden authorities, for disabled or unassigned managed providers, and for unmanaged packages
 * that a_2.j flags. A managed provider is redirected to the stub authority of the process
 * ClientProxy assigns. Its info is kept in providerInfo so afterInvoke can swap in a provider from
 * ClientProxy, while other holders get their provider wrapped under the requested authority.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.IInterface;

import com.zenralix.doubleagent.client.ClientProcess;
import com.zenralix.doubleagent.client.ClientProxy;
import com.zenralix.doubleagent.client.DAClientManager;
import com.zenralix.doubleagent.client.hook.policy.VisibilityRules;
import com.zenralix.doubleagent.config.DeviceUtils;
import com.zenralix.doubleagent.config.ProxyConfig;
import mirror.android.app.ContentProviderHolder;
import android.support.v4.b.a.a_2;

import java.lang.reflect.Method;

class ContentProviderHook extends MethodHook {
    /**
     * Set only when beforeInvoke redirects a managed provider; afterInvoke uses it to tell that
     * case apart.
     */
    private ProviderInfo providerInfo;
    private String authority;

    @Override
    protected final boolean beforeInvoke(Object thiz, Method method, Object[] args, Context context) {
        // Both fields are reset on each call so a previous lookup cannot carry into afterInvoke.
        providerInfo = null;
        authority = null;
        // Once ClientProcess reports started, every lookup is answered with null.
        if (ClientProcess.isStarted()) {
            setResult(null);
            return true;
        }

        if (args == null || args.length <= 1 || args[1] == null || !(args[1] instanceof String)) {
            return false;
        }

        // Record authority
        authority = (String) args[1];
        if (VisibilityRules.isHiddenPackage(authority)) {
            setResult(null);
            return true;
        }

        // This local shadows the field, which is assigned only after the checks below pass.
        ProviderInfo providerInfo = context.getPackageManager().resolveContentProvider(authority, 512);
        if (providerInfo != null) {
            if (DAClientManager.getInstance().containsPackage(providerInfo.packageName)) {
                if (!providerInfo.isEnabled()) {
                    setResult(null);
                    return true;
                }

                // A negative process id means no process was granted, and the lookup is answered
                // with null.
                int processId = ClientProxy.getInstance().checkPermission(providerInfo.packageName, providerInfo.processName, a_2.a(providerInfo));
                if (processId < 0) {
                    setResult(null);
                    return true;
                }

                // For process id 3 the authority becomes ProxyConfig.appDataDirName + "3"; an id
                // that DeviceUtils rejects sends null instead.
                this.providerInfo = providerInfo;
                // Redirect the request to the stub authority of the assigned process
                args[1] = DeviceUtils.isValidIndex(processId) ? ProxyConfig.appDataDirName + Integer.toString(processId) : null;
            } else {
                if (a_2.j(providerInfo.packageName)) {
                    setResult(null);
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    protected final Object afterInvoke(Object thiz, Method method, Object[] args, Object result, Context context) {
        // Provider read from the returned holder by reflection; null when there is no holder.
        IInterface provider = result != null ? ContentProviderHolder.provider.get(result) : null;
        if (providerInfo != null && result != null) {
            if (provider != null) {
                String processName = ClientProcess.getProviderAuthority();
                IInterface subprovider = ClientProxy.getInstance().acquireProvider(providerInfo);
                // If ClientProxy returns no provider, the holder is left as the service returned
                // it.
                if (subprovider != null) {
                    subprovider = ServiceHookInstaller.wrapNamedService(context, processName, subprovider);
                    ContentProviderHolder.provider.set(result, subprovider);
                    ContentProviderHolder.info.set(result, providerInfo);
                }
            } else {
                ContentProviderHolder.info.set(result, providerInfo);
            }
        } else if (provider != null) {
            // A lookup that was not redirected keeps the real provider, wrapped under the
            // authority recorded in beforeInvoke.
            IInterface subprovider = ServiceHookInstaller.wrapService(context, authority, provider);
            ContentProviderHolder.provider.set(result, subprovider);
        }
        return super.afterInvoke(thiz, method, args, result, context);
    }
}
