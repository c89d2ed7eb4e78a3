package com.zenralix.doubleagent.service.parser;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A receiver declared in a clone's manifest: its component, its intent filters and the process it
 * runs in (receiverInfo).
 */
public class DAReceiverInfoCache implements Parcelable {
    public ComponentName componentName;
    public IntentFilter[] filters;
    public String receiverInfo;

    public DAReceiverInfoCache(ComponentName componentName, IntentFilter[] filters, String receiverInfo) {
        this.componentName = componentName;
        this.filters = filters;
        this.receiverInfo = receiverInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ComponentName.writeToParcel(this.componentName, dest);
        dest.writeTypedArray(this.filters, flags);
        dest.writeString(this.receiverInfo);
    }

    public static final Creator<DAReceiverInfoCache> CREATOR = new Creator<DAReceiverInfoCache>() {
        @Override
        public DAReceiverInfoCache createFromParcel(Parcel in) {
            return new DAReceiverInfoCache(ComponentName.readFromParcel(in), in.createTypedArray(IntentFilter.CREATOR), in.readString());
        }

        @Override
        public DAReceiverInfoCache[] newArray(int size) {
            return new DAReceiverInfoCache[size];
        }
    };
}
