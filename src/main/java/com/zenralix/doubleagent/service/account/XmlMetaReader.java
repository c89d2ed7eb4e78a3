/*
 * Loads a service's XML meta-data through ServiceInfo.loadXmlMetaData, which opens the resource
 * named by the key via the package manager and yields null when the entry is missing. Package
 * Resources come from PackageManager.getResourcesForApplication, as in ResourceMetaReader.
 */
package com.zenralix.doubleagent.service.account;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

public final class XmlMetaReader implements ResourceLoader {
    @Override
    public final XmlResourceParser getServiceXml(Context context, ServiceInfo serviceInfo, String meta) {
        return serviceInfo.loadXmlMetaData(context.getPackageManager(), meta);
    }

    @Override
    public final Resources getPackageResources(Context context, ApplicationInfo applicationInfo) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getResourcesForApplication(applicationInfo);
    }
}
