/*
 * Holds the settings of a new install session in a form that crosses binder calls.
 * fromSessionParams copies them out of a framework SessionParams through reflective mirror fields,
 * writeToParcel flattens them, and the parcel constructor rebuilds them on the receiving side in
 * the same order. The volume UUID and runtime permission list are read and written only from API
 * 23, so both ends must branch on the same SDK level.
 */
package com.zenralix.doubleagent.service.packageinstaller;

import android.content.pm.PackageInstaller;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import mirror.android.content.pm.SessionParamsMirror23;

public class DASessionParams implements Parcelable {
    public static final Creator<DASessionParams> CREATOR = new DASessionParams$1();
    /**
     * Both creation paths overwrite mode, installFlags, installLocation and sizeBytes, so these
     * initial values never survive into a built object.
     */
    public int mode = -1;
    public int installFlags;
    private int installLocation = 1;
    public long sizeBytes = -1;
    public String appPackageName;
    public Bitmap appIcon;
    private Uri originatingUri;
    private Uri referrerUri;
    private String abiOverride;
    private String volumeUuid;
    /**
     * Null below API 23 and, when built by fromSessionParams, from API 34 on.
     */
    private String[] grantedRuntimePermissions;
    public String appLabel;

    public int describeContents() {
        return 0;
    }

    /**
     * Only fromSessionParams calls this; it sets mode and leaves the remaining fields to that
     * method.
     */
    private DASessionParams(int mode) {
        this.mode = mode;
    }

    public DASessionParams(Parcel in) {
        this.mode = in.readInt();
        this.installFlags = in.readInt();
        this.installLocation = in.readInt();
        this.sizeBytes = in.readLong();
        this.appPackageName = in.readString();
        // Each parcelable is resolved with this class's loader.
        this.appIcon = (Bitmap) in.readParcelable(getClass().getClassLoader());
        this.appLabel = in.readString();
        this.originatingUri = in.readParcelable(getClass().getClassLoader());
        this.referrerUri = in.readParcelable(getClass().getClassLoader());
        this.abiOverride = in.readString();
        // Must mirror the SDK check in writeToParcel, otherwise the reader would consume bytes the
        // writer never wrote.
        if (Build.VERSION.SDK_INT >= 23) {
            this.volumeUuid = in.readString();
            int size = in.readInt();
            // Example: a null list is written as count 0; an empty array is also written as 0 and
            // so reads back as null, not as an empty array.
            if (size > 0) {
                this.grantedRuntimePermissions = new String[size];
                for (int i = 0; i < size; i++) {
                    this.grantedRuntimePermissions[i] = in.readString();
                }
                // Returning here keeps the filled array from being reset to null below.
                return;
            }
            this.grantedRuntimePermissions = null;
        }
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mode);
        dest.writeInt(this.installFlags);
        dest.writeInt(this.installLocation);
        dest.writeLong(this.sizeBytes);
        dest.writeString(this.appPackageName);
        dest.writeParcelable(this.appIcon, flags);
        dest.writeString(this.appLabel);
        dest.writeParcelable(this.originatingUri, flags);
        dest.writeParcelable(this.referrerUri, flags);
        dest.writeString(this.abiOverride);
        if (Build.VERSION.SDK_INT >= 23) {
            dest.writeString(this.volumeUuid);
            // A null list writes just the count 0 and stops, matching the reader's size check.
            if (this.grantedRuntimePermissions == null) {
                dest.writeInt(0);
                return;
            }
            dest.writeInt(this.grantedRuntimePermissions.length);
            for (String permission : this.grantedRuntimePermissions) {
                dest.writeString(permission);
            }
        }
    }

    /**
     * Both branches copy the same fields; only the API 23 branch also copies volumeUuid and, below
     * API 34, the granted permissions, leaving them null otherwise. Mirror results for numeric
     * fields are unboxed, so a null from any of them would throw NullPointerException.
     */
    public static DASessionParams fromSessionParams(PackageInstaller.SessionParams sessionParams) {
        DASessionParams daSessionParams;
        if (Build.VERSION.SDK_INT >= 23) {
            daSessionParams = new DASessionParams(SessionParamsMirror23.mode.get(sessionParams).intValue());
            daSessionParams.installFlags = SessionParamsMirror23.installFlags.get(sessionParams).intValue();
            daSessionParams.installLocation = SessionParamsMirror23.installLocation.get(sessionParams).intValue();
            daSessionParams.sizeBytes = SessionParamsMirror23.sizeBytes.get(sessionParams).longValue();
            daSessionParams.appPackageName = SessionParamsMirror23.appPackageName.get(sessionParams);
            daSessionParams.appIcon = SessionParamsMirror23.appIcon.get(sessionParams);
            daSessionParams.appLabel = SessionParamsMirror23.appLabel.get(sessionParams);
            SessionParamsMirror23.appIconLastModified.get(sessionParams).longValue();
            daSessionParams.originatingUri = SessionParamsMirror23.originatingUri.get(sessionParams);
            daSessionParams.referrerUri = SessionParamsMirror23.referrerUri.get(sessionParams);
            daSessionParams.abiOverride = SessionParamsMirror23.abiOverride.get(sessionParams);
            daSessionParams.volumeUuid = SessionParamsMirror23.volumeUuid.get(sessionParams);
            // From API 34 SessionParams keeps permission states instead of granted permissions.
            if (Build.VERSION.SDK_INT < 34) {
                daSessionParams.grantedRuntimePermissions = SessionParamsMirror23.grantedRuntimePermissions.get(sessionParams);
            }
        } else {
            daSessionParams = new DASessionParams(SessionParamsMirror23.mode.get(sessionParams).intValue());
            daSessionParams.installFlags = SessionParamsMirror23.installFlags.get(sessionParams).intValue();
            daSessionParams.installLocation = SessionParamsMirror23.installLocation.get(sessionParams).intValue();
            daSessionParams.sizeBytes = SessionParamsMirror23.sizeBytes.get(sessionParams).longValue();
            daSessionParams.appPackageName = SessionParamsMirror23.appPackageName.get(sessionParams);
            daSessionParams.appIcon = SessionParamsMirror23.appIcon.get(sessionParams);
            daSessionParams.appLabel = SessionParamsMirror23.appLabel.get(sessionParams);
            SessionParamsMirror23.appIconLastModified.get(sessionParams).longValue();
            daSessionParams.originatingUri = SessionParamsMirror23.originatingUri.get(sessionParams);
            daSessionParams.referrerUri = SessionParamsMirror23.referrerUri.get(sessionParams);
            daSessionParams.abiOverride = SessionParamsMirror23.abiOverride.get(sessionParams);
        }
        return daSessionParams;
    }
}
