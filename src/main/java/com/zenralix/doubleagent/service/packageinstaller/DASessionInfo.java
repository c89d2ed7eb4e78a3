/*
 * Carries one install session's state across binder calls and turns it into the framework's
 * PackageInstaller.SessionInfo. writeToParcel and the parcel constructor must keep the same field
 * order: id, installer, code path, progress, sealed, active, mode, size, package, icon, label.
 * toSessionInfo copies each field into a new framework object through reflective mirror fields.
 */
package com.zenralix.doubleagent.service.packageinstaller;

import android.content.pm.PackageInstaller;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import mirror.android.content.pm.SessionInfoMirror;

public class DASessionInfo implements Parcelable {
    public static final Creator<DASessionInfo> CREATOR = new DASessionInfo$1();
    public boolean active;
    public String appPackageName;
    public Bitmap appIcon;
    public CharSequence appLabel;
    public boolean sealed;
    public int mode;
    public float progress;
    public int sessionId;
    public String installerPackageName;
    public String resolvedBaseCodePath;
    public long sizeBytes;

    public DASessionInfo() {
    }

    public DASessionInfo(Parcel in) {
        // Reads fields strictly in writeToParcel's order; reordering either side shifts every
        // later value.
        this.sessionId = in.readInt();
        this.installerPackageName = in.readString();
        this.resolvedBaseCodePath = in.readString();
        this.progress = in.readFloat();
        // Booleans travel as ints; any nonzero value reads as true.
        this.sealed = in.readInt() != 0;
        this.active = in.readInt() != 0;
        this.mode = in.readInt();
        this.sizeBytes = in.readLong();
        this.appPackageName = in.readString();
        // Passing null uses the default class loader when resolving the parcelled class.
        this.appIcon = in.readParcelable(null);
        // The label comes back as a plain String, since writeToParcel flattens it with toString,
        // so any styling on the original CharSequence is lost.
        this.appLabel = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sessionId);
        dest.writeString(this.installerPackageName);
        dest.writeString(this.resolvedBaseCodePath);
        dest.writeFloat(this.progress);
        dest.writeInt(this.sealed ? 1 : 0);
        dest.writeInt(this.active ? 1 : 0);
        dest.writeInt(this.mode);
        dest.writeLong(this.sizeBytes);
        dest.writeString(this.appPackageName);
        dest.writeParcelable(this.appIcon, flags);
        // A null label is written as a null string and reads back as null.
        dest.writeString(this.appLabel != null ? this.appLabel.toString() : null);
    }

    // Builds a framework SessionInfo and fills its hidden fields through reflection.
    public final PackageInstaller.SessionInfo toSessionInfo() {
        PackageInstaller.SessionInfo sessionInfo = SessionInfoMirror.ctor.newInstance();
        SessionInfoMirror.sessionId.set(sessionInfo, this.sessionId);
        SessionInfoMirror.installerPackageName.set(sessionInfo, this.installerPackageName);
        SessionInfoMirror.resolvedBaseCodePath.set(sessionInfo, this.resolvedBaseCodePath);
        // Primitives are boxed because the mirror setters take objects.
        SessionInfoMirror.progress.set(sessionInfo, Float.valueOf(this.progress));
        SessionInfoMirror.sealed.set(sessionInfo, Boolean.valueOf(this.sealed));
        SessionInfoMirror.active.set(sessionInfo, Boolean.valueOf(this.active));
        SessionInfoMirror.mode.set(sessionInfo, Integer.valueOf(this.mode));
        SessionInfoMirror.sizeBytes.set(sessionInfo, Long.valueOf(this.sizeBytes));
        SessionInfoMirror.appPackageName.set(sessionInfo, this.appPackageName);
        SessionInfoMirror.appIcon.set(sessionInfo, this.appIcon);
        SessionInfoMirror.appLabel.set(sessionInfo, this.appLabel);
        return sessionInfo;
    }
}
