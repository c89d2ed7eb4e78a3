package com.zenralix.doubleagent.service.loader;

import mirror.android.content.pm.PackageParserRef14;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.util.DisplayMetrics;

/**
 * Chosen by createParser for API 14 and 15.
 */
public final class LegacyPackageParser extends PackageParser {
    protected LegacyPackageParser(String file, int flags) {
        super(file, flags);
    }

    @Override
    protected final void collectComponents(int hostFlags, int targetFlags) {
        // Runs inside the base constructor. It builds the framework parser from the path and
        // parses with targetFlags. packageObject must be set before the base version reads it.
        parsedPackage = PackageParserRef14.ctor.newInstance(file.getAbsolutePath());
        packageObject = PackageParserRef14.parsePackage.invoke(parsedPackage, file, null, new DisplayMetrics(), targetFlags);
        super.collectComponents(hostFlags, targetFlags);
    }

    @Override
    public final void collectCertificates() {
        // Collects certificates with flags 0.
        PackageParserRef14.collectCertificates.invoke(parsedPackage, packageObject, 0);
    }

    @Override
    protected final PackageInfo generatePackageInfo(int flags) {
        // The file's last-modified time is passed for both of the two time arguments.
        return PackageParserRef14.generatePackageInfo.invoke(packageObject, gids, flags, file.lastModified(), file.lastModified());
    }

    @Override
    protected final ApplicationInfo generateApplicationInfo(int flags) {
        return PackageParserRef14.generateApplicationInfo.invoke(packageObject, flags);
    }

    @Override
    protected final ActivityInfo generateActivityInfo(Object component, int flags) {
        return PackageParserRef14.generateActivityInfo.invoke(component, flags);
    }

    @Override
    protected final ActivityInfo generateReceiverInfo(Object component, int flags) {
        // Receivers are generated through generateActivityInfo, since their info is an
        // ActivityInfo.
        return PackageParserRef14.generateActivityInfo.invoke(component, flags);
    }

    @Override
    protected final ServiceInfo generateServiceInfo(Object component, int flags) {
        return PackageParserRef14.generateServiceInfo.invoke(component, flags);
    }

    @Override
    protected final ProviderInfo generateProviderInfo(Object component, int flags) {
        return PackageParserRef14.generateProviderInfo.invoke(component, flags);
    }
}
