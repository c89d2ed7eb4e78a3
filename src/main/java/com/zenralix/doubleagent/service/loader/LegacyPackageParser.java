/*
 * Connects the version-independent PackageParser to the framework parser through the
 * PackageReflectV3 handles; createParser picks this class for API 14 and 15. collectComponents
 * builds the framework parser from the file's absolute path and parses the file into
 * packageObject, then lets the base class walk the parsed components. Each generate method
 * forwards to the matching handle with the parsed package or component.
 */
package com.zenralix.doubleagent.service.loader;

import reflect.android.content.pm.PackageReflectV3;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.util.DisplayMetrics;

public final class LegacyPackageParser extends PackageParser {
    protected LegacyPackageParser(String file, int flags) {
        super(file, flags);
    }

    @Override
    protected final void collectComponents(int hostFlags, int targetFlags) {
        // Both fields must be set before calling super, because the base walk reads the package
        // name and component lists from packageObject.
        parsedPackage = PackageReflectV3.ctor.newInstance(file.getAbsolutePath());
        packageObject = PackageReflectV3.parsePackage.invoke(parsedPackage, file, null, new DisplayMetrics(), targetFlags);
        super.collectComponents(hostFlags, targetFlags);
    }

    @Override
    public final void collectCertificates() {
        PackageReflectV3.collectCertificates.invoke(parsedPackage, packageObject, 0);
    }

    @Override
    protected final PackageInfo generatePackageInfo(int flags) {
        // The file's last-modified time fills both timestamp arguments; gids is the static array
        // loaded in createParser and may be null.
        return PackageReflectV3.generatePackageInfo.invoke(packageObject, gids, flags, file.lastModified(), file.lastModified());
    }

    @Override
    protected final ApplicationInfo generateApplicationInfo(int flags) {
        return PackageReflectV3.generateApplicationInfo.invoke(packageObject, flags);
    }

    @Override
    protected final ActivityInfo generateActivityInfo(Object component, int flags) {
        return PackageReflectV3.generateActivityInfo.invoke(component, flags);
    }

    @Override
    protected final ActivityInfo generateReceiverInfo(Object component, int flags) {
        // Receivers are generated through the activity handle, since both produce ActivityInfo.
        return PackageReflectV3.generateActivityInfo.invoke(component, flags);
    }

    @Override
    protected final ServiceInfo generateServiceInfo(Object component, int flags) {
        return PackageReflectV3.generateServiceInfo.invoke(component, flags);
    }

    @Override
    protected final ProviderInfo generateProviderInfo(Object component, int flags) {
        return PackageReflectV3.generateProviderInfo.invoke(component, flags);
    }
}
