package com.zenralix.doubleagent.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One dex redirect for clone processes: a dex that the clone opens at className is read from
 * dexPath, with apkPath as its output, or alternateApkPath when the clone runs in the 64-bit
 * helper.
 */
public class DADexOverride implements Parcelable {
    public String className;
    public String dexPath;
    public String apkPath;
    public String alternateApkPath;

    public DADexOverride(String className, String dexPath, String apkPath, String alternateApkPath) {
        this.className = className;
        this.dexPath = dexPath;
        this.apkPath = apkPath;
        this.alternateApkPath = alternateApkPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.className);
        dest.writeString(this.dexPath);
        dest.writeString(this.apkPath);
        dest.writeString(this.alternateApkPath);
    }

    public static final Creator<DADexOverride> CREATOR = new Creator<DADexOverride>() {
        @Override
        public DADexOverride createFromParcel(Parcel in) {
            return new DADexOverride(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public DADexOverride[] newArray(int size) {
            return new DADexOverride[size];
        }
    };
}
