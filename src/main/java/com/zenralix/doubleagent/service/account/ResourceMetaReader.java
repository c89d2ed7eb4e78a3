/*
 * Loads a service's XML resource by reading an integer resource id from the service's meta-data
 * bundle and opening it through the owning application's Resources. A missing bundle or an id of 0
 * yields null instead of a parser.
 */
package com.zenralix.doubleagent.service.account;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

public final class ResourceMetaReader implements ResourceLoader {
    @Override
    public final XmlResourceParser getServiceXml(Context context, ServiceInfo serviceInfo, String meta) throws PackageManager.NameNotFoundException {
        Bundle metaData = serviceInfo.metaData;
        if (metaData != null) {
            // Bundle.getInt returns 0 for an absent key, so a missing entry and an explicit 0 both
            // take the null path.
            int resId = metaData.getInt(meta);
            if (resId != 0) {
                return getPackageResources(context, serviceInfo.applicationInfo).getXml(resId);
            }
        }
        return null;
    }

    @Override
    public final Resources getPackageResources(Context context, ApplicationInfo applicationInfo) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getResourcesForApplication(applicationInfo);
    }
}
