/*
 * Supplies the Resources of an installed app and an XML parser for a named resource tied to a
 * service; both may throw NameNotFoundException when the package cannot be found.
 */
package com.zenralix.doubleagent.service.account;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

public interface ResourceLoader {
    Resources getPackageResources(Context context, ApplicationInfo appInfo) throws PackageManager.NameNotFoundException;

    XmlResourceParser getServiceXml(Context context, ServiceInfo serviceInfo, String name) throws PackageManager.NameNotFoundException;
}
