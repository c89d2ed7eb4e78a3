/*
 * Parses an APK with reflected platform calls and converts the parsed package into PackageInfo,
 * ApplicationInfo and component infos. The SDK level decides two steps: which package-state object
 * the generators receive, and how certificates are collected. collectComponents must run before
 * the other methods, since it assigns the parser, the package object, the state object and the
 * user id. Every generate call reads those fields.
 */
package com.zenralix.doubleagent.service.loader;

import reflect.android.content.pm.FrameworkPackageUserStateRef;
import reflect.android.content.pm.PackageReflectV3;
import reflect.android.content.pm.PackageSettingsReflect;
import mirror.android.os.UserHandleReflect;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;

public final class PackageLoaderV3 extends PackageParser {
    private Object packageSettings;
    private int userId;

    public PackageLoaderV3(String apkFile, int flags) {
        super(apkFile, flags);
    }

    @Override
    protected final void collectComponents(int flags, int version) {
        parsedPackage = PackageReflectV3.ctor.newInstance();
        // The no-argument parser parses the file with the given version; the result feeds every
        // generator.
        packageObject = PackageReflectV3.parsePackage.invoke(parsedPackage, file, version);
        // From API 33 the generators take the framework's default user state; PackageUserState is
        // gone.
        packageSettings = Build.VERSION.SDK_INT >= 33 ? FrameworkPackageUserStateRef.DEFAULT.get() : PackageSettingsReflect.ctor.newInstance();
        // The user id comes from the current process uid.
        userId = UserHandleReflect.getUserId.invoke(android.os.Process.myUid());
        // Runs after every field is assigned, so generate methods reached from the base class see
        // them.
        super.collectComponents(flags, version);
    }

    @Override
    public final void collectCertificates() {
        // From API 28 collectCertificates is static and takes a skip-verification flag.
        if (Build.VERSION.SDK_INT >= 28) {
            // The receiver is null because the call is static; this path reads only packageObject.
            PackageReflectV3.collectCertificates.invoke(null, packageObject, false);
        } else {
            // Below API 28 the call goes through the parser instance, with 0 as the last argument.
            PackageReflectV3.collectCertificates.invoke(parsedPackage, packageObject, 0);
        }
    }

    @Override
    protected final PackageInfo generatePackageInfo(int flags) {
        // The file's last-modified time fills both timestamp arguments; gids is inherited, and
        // packageSettings is whichever state object the SDK check chose.
        return PackageReflectV3.generatePackageInfo.invoke(packageObject, gids, flags, file.lastModified(), file.lastModified(), null, packageSettings);
    }

    @Override
    protected final ApplicationInfo generateApplicationInfo(int flags) {
        return PackageReflectV3.generateApplicationInfo.invoke(packageObject, flags, packageSettings);
    }

    @Override
    protected final ActivityInfo generateActivityInfo(Object a, int flags) {
        return PackageReflectV3.generateActivityInfo.invoke(a, flags, packageSettings, userId);
    }

    @Override
    protected final ActivityInfo generateReceiverInfo(Object r, int flags) {
        // Receivers are described by ActivityInfo, so the activity generator is reused.
        return PackageReflectV3.generateActivityInfo.invoke(r, flags, packageSettings, userId);
    }

    @Override
    protected final ServiceInfo generateServiceInfo(Object s, int flags) {
        return PackageReflectV3.generateServiceInfo.invoke(s, flags, packageSettings, userId);
    }

    @Override
    protected final ProviderInfo generateProviderInfo(Object p, int flags) {
        return PackageReflectV3.generateProviderInfo.invoke(p, flags, packageSettings, userId);
    }
}
