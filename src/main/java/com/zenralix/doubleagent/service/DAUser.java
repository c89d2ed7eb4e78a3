package com.zenralix.doubleagent.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenralix.doubleagent.config.DeviceUtils;

/**
 * A virtual user and the device identity its clones see: a device id (IMEI), an Android id, a
 * Wi-Fi and a Bluetooth address and a SIM serial, each drawn at random and unique among users.
 * legacy records that the user's first boot broadcast went out.
 */
public class DAUser implements Parcelable {
    public int userId;
    public String primaryKey;
    public String secondaryKey;
    public String tertiaryKey;
    public String quaternaryKey;
    public String extraKey;
    public boolean legacy;

    public DAUser() {
    }

    /**
     * Reads a user as packages.ini stores it. Version 1 files hold the user id alone; that user
     * gets a new identity from identifiers.
     */
    static DAUser fromParcel(Parcel in, int version, UserIdentifiers identifiers) {
        DAUser user = new DAUser();
        user.userId = in.readInt();
        if (version == 1) {
            assignUniqueIdentifiers(user, identifiers);
        } else {
            user.primaryKey = in.readString();
            user.secondaryKey = in.readString();
            user.tertiaryKey = in.readString();
            user.quaternaryKey = in.readString();
            user.extraKey = in.readString();
            user.legacy = in.readInt() != 0;
        }
        return user;
    }

    /**
     * Draws each value until it is not in the matching set of taken values, then adds it there.
     */
    static void assignUniqueIdentifiers(DAUser user, UserIdentifiers identifiers) {
        do {
            user.primaryKey = "35" + DeviceUtils.randomDigits(13);
        } while (!identifiers.nameSet.add(user.primaryKey));
        do {
            user.secondaryKey = DeviceUtils.randomHex16();
        } while (!identifiers.tokenSet.add(user.secondaryKey));
        do {
            user.tertiaryKey = DeviceUtils.randomMacAddress();
        } while (!identifiers.keySet.add(user.tertiaryKey));
        do {
            user.quaternaryKey = DeviceUtils.randomMacAddress();
        } while (!identifiers.idSet.add(user.quaternaryKey));
        do {
            user.extraKey = "8986" + DeviceUtils.randomDigits(16);
        } while (!identifiers.aliasSet.add(user.extraKey));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userId);
        dest.writeString(this.primaryKey);
        dest.writeString(this.secondaryKey);
        dest.writeString(this.tertiaryKey);
        dest.writeString(this.quaternaryKey);
        dest.writeString(this.extraKey);
        dest.writeInt(this.legacy ? 1 : 0);
    }

    public static final Creator<DAUser> CREATOR = new Creator<DAUser>() {
        @Override
        public DAUser createFromParcel(Parcel in) {
            return fromParcel(in, 10, null);
        }

        @Override
        public DAUser[] newArray(int size) {
            return new DAUser[size];
        }
    };
}
