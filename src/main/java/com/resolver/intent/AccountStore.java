package com.resolver.intent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.zenralix.doubleagent.service.loader.PackageParser;

import java.util.List;

/**
 * Intent resolution over one parsed package: each component whose intent filters match the intent
 * is added to the result once, with the best matching filter's priority and match quality.
 */
public final class AccountStore {
    private AccountStore() {
    }

    public static void resolveActivities(Context context, PackageParser parser, Intent intent, int flags, List<ResolveInfo> out) {
        for (ActivityInfo info : parser.getActivities()) {
            ComponentName name = new ComponentName(info.packageName, info.name);
            ResolveInfo resolveInfo = match(context, parser.getActivityIntents(name), intent, flags);
            if (resolveInfo != null) {
                resolveInfo.activityInfo = parser.getActivityInfoWithFlags(parser.getActivity(name), flags);
                out.add(resolveInfo);
            }
        }
    }

    public static void resolveReceivers(Context context, PackageParser parser, Intent intent, int flags, List<ResolveInfo> out) {
        for (ActivityInfo info : parser.getReceivers()) {
            ComponentName name = new ComponentName(info.packageName, info.name);
            ResolveInfo resolveInfo = match(context, parser.getReceiverIntents(name), intent, flags);
            if (resolveInfo != null) {
                resolveInfo.activityInfo = parser.getReceiverInfoWithFlags(parser.getReceiver(name), flags);
                out.add(resolveInfo);
            }
        }
    }

    public static void resolveServices(Context context, PackageParser parser, Intent intent, int flags, List<ResolveInfo> out) {
        for (ServiceInfo info : parser.getServices()) {
            ComponentName name = new ComponentName(info.packageName, info.name);
            ResolveInfo resolveInfo = match(context, parser.getServiceIntents(name), intent, flags);
            if (resolveInfo != null) {
                resolveInfo.serviceInfo = parser.getServiceInfoWithFlags(parser.getService(name), flags);
                out.add(resolveInfo);
            }
        }
    }

    public static void resolveProviders(Context context, PackageParser parser, Intent intent, int flags, List<ResolveInfo> out) {
        for (ProviderInfo info : parser.getProviders()) {
            ComponentName name = new ComponentName(info.packageName, info.name);
            ResolveInfo resolveInfo = match(context, parser.getProviderIntents(name), intent, flags);
            if (resolveInfo != null) {
                resolveInfo.providerInfo = parser.getProviderInfoWithFlags(parser.getProvider(name), flags);
                out.add(resolveInfo);
            }
        }
    }

    /** A ResolveInfo for the best matching filter, or null when none matches. */
    private static ResolveInfo match(Context context, List<IntentFilter> filters, Intent intent, int flags) {
        ResolveInfo best = null;
        if (filters == null) {
            return null;
        }
        for (IntentFilter filter : filters) {
            int match = filter.match(context.getContentResolver(), intent, true, "AccountStore");
            if (match >= 0 && (best == null || match > best.match)) {
                best = new ResolveInfo();
                best.match = match;
                best.priority = filter.getPriority();
                best.isDefault = filter.hasCategory(Intent.CATEGORY_DEFAULT);
                if ((flags & PackageManager.GET_RESOLVED_FILTER) != 0) {
                    best.filter = filter;
                }
            }
        }
        return best;
    }
}
