package com.zenralix.doubleagent.service.packageinstaller;

import android.content.Intent;
import android.content.pm.IPackageInstallObserver2;
import android.os.Bundle;
import android.os.RemoteException;

import com.zenralix.doubleagent.service.PackageService;

/**
 * Stands in for the caller's second install observer: passes the result on to it, then lets the
 * package service close the install.
 */
final class ObserverV2Wrapper extends IPackageInstallObserver2.Stub {
    private final PackageInstallInfo info;
    private final PackageService packageService;
    private final IPackageInstallObserver2 observer;

    ObserverV2Wrapper(PackageInstallInfo info, PackageService packageService) {
        this.info = info;
        this.packageService = packageService;
        this.observer = info.observer2;
    }

    @Override
    public void onUserActionRequired(Intent intent) throws RemoteException {
        this.observer.onUserActionRequired(intent);
    }

    @Override
    public void onPackageInstalled(String packageName, int returnCode, String message, Bundle extras) throws RemoteException {
        this.info.returnCode = returnCode;
        try {
            this.observer.onPackageInstalled(packageName, returnCode, message, extras);
        } finally {
            this.packageService.postInstallResult(this.info);
        }
    }
}
