/*
 * Rebuilds the answer of a provider-listing call that takes a process name, an integer and a user
 * id. beforeInvoke saves the process name and user id in fields, then passes a null name and zero
 * to the platform. afterInvoke unwraps the returned list, and filterProviders keeps only providers
 * in the saved process. filterProviders then merges DAClientManager's providers for that process
 * and user, replacing platform entries by package. The fields carry state from beforeInvoke to
 * afterInvoke, so the two must run in that order on one invocation.
 */
package com.zenralix.doubleagent.client.hook2;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.Build;

import com.zenralix.doubleagent.client.DAClientManager;

import reflection.android.pm.ParceledListSliceMirror;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class ProviderInfoListHook extends MethodHook {

    /**
     * Null means no process filter; it is reset on every call, while userId is written only when
     * the arguments match.
     */
    private String processName;
    private int userId;

    private ProviderInfoListHook() {

    }

    ProviderInfoListHook(byte tag) {
        this();
    }

    @Override
    protected final boolean beforeInvoke(Object receiver, Method method, Object[] args,
                                         Context context) {
        processName = null;
        if (args != null) {
            if (args.length > 2) {
                if (args[0] instanceof String && args[1] instanceof Integer
                        && args[2] instanceof Integer) {
                    processName = (String) args[0];
                    // The platform sees the rewritten arguments; the saved name is applied
                    // afterwards in filterProviders.
                    args[0] = null;
                    args[1] = 0;
                    userId = (Integer) args[2];
                }
            }
        }

        return super.beforeInvoke(receiver, method, args, context);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final Object afterInvoke(Object receiver, Method method, Object[] args,
                                       Object result, Context context) {
        // From API 23 the result is always unwrapped through ParceledListSliceMirror. Below that, it
        // is unwrapped only when it is such an instance; otherwise a plain List is used.
        if (Build.VERSION.SDK_INT >= 23 || (ParceledListSliceMirror.Class != null && result != null
                && ParceledListSliceMirror.Class.isInstance(result))) {
            if (result != null) {
                // The list inside the slice is edited in place, so returning the unchanged result
                // object carries the edits.
                Object list = ParceledListSliceMirror.getList.invoke(result);
                filterProviders((List<ProviderInfo>) list);
            }
        } else if (result instanceof List) {
            filterProviders((List<ProviderInfo>) result);
        }

        return result;
    }

    private void filterProviders(List<ProviderInfo> providersList) {
        // Runs before the process filter, so the comparison uses entries as this step leaves them.
        DAClientManager.getInstance().prepareProviderInfos(providersList);
        if (processName != null) {
            for (int i = 0; i < providersList.size(); i++) {
                ProviderInfo info = providersList.get(i);
                if (!processName.equals(info.processName)) {
                    providersList.remove(i);
                    // Steps back after a removal so the element that shifts into slot i is checked
                    // too. Example: for [a, b, c] with a removed, i goes to -1, then 0, and b is
                    // tested.
                    i--;
                }
            }
        }
        // Uses the saved processName, which may be null, and the saved userId.
        List<ProviderInfo> result = DAClientManager.getInstance().queryContentProviders(
                processName, userId);
        if (result != null) {
            Set<String> remotePackageNames = new HashSet<String>();
            for (ProviderInfo info : result) {
                remotePackageNames.add(info.packageName);
            }
            // An empty or null DAClientManager result leaves the filtered platform list unchanged.
            if (remotePackageNames.size() > 0) {
                for (Iterator<ProviderInfo> iter = providersList.iterator(); iter.hasNext(); ) {
                    ProviderInfo info = iter.next();
                    if (remotePackageNames.contains(info.packageName)) {
                        iter.remove();
                    }
                }
                // Platform providers from any package in the DAClientManager result have already
                // been removed, so each package's providers come from only one source.
                providersList.addAll(result);
            }
        }
    }
}
