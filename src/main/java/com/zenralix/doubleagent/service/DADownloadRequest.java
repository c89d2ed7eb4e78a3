package com.zenralix.doubleagent.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A download a clone enqueued: the download id, the clone package, and the receiver and extras
 * it named for the completion notice.
 */
public class DADownloadRequest implements Parcelable {
    public long id;
    public String packageName;
    public String notificationPackage;
    public String notificationClass;
    public String notificationExtras;

    public DADownloadRequest() {
    }

    public DADownloadRequest(Parcel in) {
        this.id = in.readLong();
        this.packageName = in.readString();
        this.notificationPackage = in.readString();
        this.notificationClass = in.readString();
        this.notificationExtras = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.packageName);
        dest.writeString(this.notificationPackage);
        dest.writeString(this.notificationClass);
        dest.writeString(this.notificationExtras);
    }

    public static final Creator<DADownloadRequest> CREATOR = new Creator<DADownloadRequest>() {
        @Override
        public DADownloadRequest createFromParcel(Parcel in) {
            return new DADownloadRequest(in);
        }

        @Override
        public DADownloadRequest[] newArray(int size) {
            return new DADownloadRequest[size];
        }
    };
}
