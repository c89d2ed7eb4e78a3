/*
 * Pairs a user id with an optional client binder and moves both through a Parcel. A 0/1 marker
 * precedes the binder so that a null client survives the round trip.
 */
package com.zenralix.doubleagent.client;

import android.os.Parcel;
import android.os.Parcelable;

public class DAClientInfo implements Parcelable {
    public int userId;
    public ApplicationThread client;

    public DAClientInfo(int userId, ApplicationThread client) {
        this.userId = userId;
        this.client = client;
    }

    protected DAClientInfo(Parcel in) {
        userId = in.readInt();
        // A non-zero marker means a strong binder follows; it is turned back into the interface
        // through ClientHelper.asInterface.
        int hasClient = in.readInt();
        if (hasClient != 0)
            client = ClientHelper.asInterface(in.readStrongBinder());
        else
            client = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(userId);
        if (client != null) {
            parcel.writeInt(1);
            parcel.writeStrongBinder(client.asBinder());
        } else {
            parcel.writeInt(0);
        }
    }

    public static final Creator<DAClientInfo> CREATOR = new Creator<DAClientInfo>() {
        @Override
        public DAClientInfo createFromParcel(Parcel in) {
            return new DAClientInfo(in);
        }

        @Override
        public DAClientInfo[] newArray(int size) {
            return new DAClientInfo[size];
        }
    };
}
