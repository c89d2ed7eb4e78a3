/*
 * Carries one install request across binder calls and lets the service swap its observers for
 * wrappers. Parcel layout is fixed: session id, package name, each observer as a presence flag
 * plus binder, installer package, return code, APK path. wrapObserver replaces each present
 * observer with a wrapper tied to this record and a PackageService.
 */
package com.zenralix.doubleagent.service.packageinstaller;

import android.content.pm.IPackageInstallObserver2;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenralix.doubleagent.service.PackageService;

/**
 * Parcelable record of one install request: its session, which carries the installing user, the
 * APK to install, its observers, and the result code.
 */
public class PackageInstallInfo implements Parcelable {
    public static final Creator<PackageInstallInfo> CREATOR = new PackageInstallInfo$1();
    // The legacy observer type is gone from the platform; both observers are second-version ones.
    public IPackageInstallObserver2 observer;
    public IPackageInstallObserver2 observer2;
    public int returnCode;
    public String packageName;
    public String installerPackageName;
    public int sessionId;
    public String apkPath;

    public PackageInstallInfo() {

    }

    /**
     * Mirrors writeToParcel's order: sessionId, packageName, the two observers,
     * installerPackageName, returnCode, apkPath.
     */
    public PackageInstallInfo(Parcel in) {
        this.sessionId = in.readInt();
        this.packageName = in.readString();
        // Only a flag of exactly 1 reads a binder; any other value leaves the observer null
        // without consuming one.
        if (in.readInt() == 1) {
            this.observer = IPackageInstallObserver2.Stub.asInterface(in.readStrongBinder());
        } else {
            this.observer = null;
        }
        if (in.readInt() == 1) {
            this.observer2 = IPackageInstallObserver2.Stub.asInterface(in.readStrongBinder());
        } else {
            this.observer2 = null;
        }
        this.installerPackageName = in.readString();
        this.returnCode = in.readInt();
        this.apkPath = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sessionId);
        dest.writeString(this.packageName);
        // A null observer writes just 0, so no binder entry follows it in the parcel.
        if (this.observer == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeStrongBinder(this.observer.asBinder());
        }
        if (this.observer2 == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeStrongBinder(this.observer2.asBinder());
        }
        dest.writeString(this.installerPackageName);
        dest.writeInt(this.returnCode);
        dest.writeString(this.apkPath);
    }

    /**
     * Null observers stay null. Each wrapper is built before its field is replaced, so when
     * ObserverWrapper is constructed the record still holds the original observer, while by the
     * time ObserverV2Wrapper is constructed observer already holds the ObserverWrapper.
     */
    public static void wrapObserver(PackageInstallInfo packageInstallInfo, PackageService packageService) {
        if (packageInstallInfo.observer != null) {
            packageInstallInfo.observer = new ObserverWrapper(packageInstallInfo, packageService);
        }
        if (packageInstallInfo.observer2 != null) {
            packageInstallInfo.observer2 = new ObserverV2Wrapper(packageInstallInfo, packageService);
        }
    }
}
