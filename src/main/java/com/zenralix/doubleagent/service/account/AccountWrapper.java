package com.zenralix.doubleagent.service.account;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An account as a clone sees it. external marks an account whose authenticator is not a clone
 * of this user but an app on the host.
 */
public class AccountWrapper implements Parcelable {
    public String name;
    public String type;
    public boolean external;

    public AccountWrapper(String name, String type, boolean external) {
        this.name = name;
        this.type = type;
        this.external = external;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeInt(this.external ? 1 : 0);
    }

    public static final Creator<AccountWrapper> CREATOR = new Creator<AccountWrapper>() {
        @Override
        public AccountWrapper createFromParcel(Parcel in) {
            return new AccountWrapper(in.readString(), in.readString(), in.readInt() != 0);
        }

        @Override
        public AccountWrapper[] newArray(int size) {
            return new AccountWrapper[size];
        }
    };
}
