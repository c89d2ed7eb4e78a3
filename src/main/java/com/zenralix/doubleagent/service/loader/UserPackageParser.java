/*
 * Adapts the framework parser for API 16, the level createParser maps to it; the generate calls
 * take extra arguments, including the current user's id. collectComponents parses the file, reads
 * the user id through UserHandleReflect, then runs the base walk, which calls the component
 * generators.
 */
package com.zenralix.doubleagent.service.loader;

import reflect.android.content.pm.PackageReflectV3;
import mirror.android.os.UserHandleReflect;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.util.DisplayMetrics;

public final class UserPackageParser extends PackageParser {
    /**
     * Assigned inside collectComponents, which runs from the base constructor before this class's
     * field initializers; giving this field an initializer would overwrite the value after the
     * walk.
     */
    private int userId;

    protected UserPackageParser(String file, int flags) {
        super(file, flags);
    }

    @Override
    protected final void collectComponents(int hostFlags, int targetFlags) {
        parsedPackage = PackageReflectV3.ctor.newInstance(file.getAbsolutePath());
        packageObject = PackageReflectV3.parsePackage.invoke(parsedPackage, file, null, new DisplayMetrics(), targetFlags);
        // Read before super.collectComponents because the component generators invoked during the
        // walk pass userId.
        userId = UserHandleReflect.myUserId.invoke().intValue();
        super.collectComponents(hostFlags, targetFlags);
    }

    @Override
    public final void collectCertificates() {
        PackageReflectV3.collectCertificates.invoke(parsedPackage, packageObject, 0);
    }

    @Override
    protected final PackageInfo generatePackageInfo(int flags) {
        // The file's last-modified time fills both timestamp arguments, followed by one extra
        // trailing null argument.
        return PackageReflectV3.generatePackageInfo.invoke(packageObject, gids, flags, file.lastModified(), file.lastModified(), null);
    }

    @Override
    protected final ApplicationInfo generateApplicationInfo(int flags) {
        return PackageReflectV3.generateApplicationInfo.invoke(packageObject, flags, false, 1);
    }

    @Override
    protected final ActivityInfo generateActivityInfo(Object component, int flags) {
        return PackageReflectV3.generateActivityInfo.invoke(component, flags, false, 1, userId);
    }

    @Override
    protected final ActivityInfo generateReceiverInfo(Object component, int flags) {
        return PackageReflectV3.generateActivityInfo.invoke(component, flags, false, 1, userId);
    }

    @Override
    protected final ServiceInfo generateServiceInfo(Object component, int flags) {
        return PackageReflectV3.generateServiceInfo.invoke(component, flags, false, 1, userId);
    }

    @Override
    protected final ProviderInfo generateProviderInfo(Object component, int flags) {
        return PackageReflectV3.generateProviderInfo.invoke(component, flags, false, 1, userId);
    }
}
