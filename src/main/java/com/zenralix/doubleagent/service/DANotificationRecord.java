/*
 * Identifies a notification by its int id together with an optional string tag, and can be sent
 * through a Parcel so it can serve as a key in hashed collections. equals and hashCode agree,
 * because a null tag adds nothing to the hash; for example, id 5 with a null tag hashes to 5, and
 * id 5 with tag "a" hashes to 102.
 */
package com.zenralix.doubleagent.service;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class DANotificationRecord implements Parcelable {

  @Override public boolean equals(Object obj) {
    if (obj instanceof DANotificationRecord) {
      DANotificationRecord DANotificationRecord = (DANotificationRecord) obj;
      return id == DANotificationRecord.id && TextUtils.equals(tag, DANotificationRecord.tag);
    }
    return false;
  }

  @Override public int hashCode() {
    int code = id;
    if (tag != null) {
      code += tag.hashCode();
    }
    return code;
  }

  /**
   * Reads id and then tag, in the same order that writeToParcel writes them.
   */
  protected DANotificationRecord(Parcel in) {
    id = in.readInt();
    tag = in.readString();
  }

  public int id;
  public String tag;

  public static final Creator<DANotificationRecord> CREATOR = new Creator<DANotificationRecord>() {
    @Override public DANotificationRecord createFromParcel(Parcel in) {
      return new DANotificationRecord(in);
    }

    @Override public DANotificationRecord[] newArray(int size) {
      return new DANotificationRecord[size];
    }
  };

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeString(tag);
  }

  public DANotificationRecord(int id, String tag) {
    this.id = id;
    this.tag = tag;
  }
}
