/*
 * Carries one client's setup across a process boundary: its user id, flags, package and process
 * names, data directory and APK path, six optional service binders, an optional user and
 * capabilities object, and an enabled flag. The parcel constructor must read fields in exactly the
 * order writeToParcel writes them, or every later field is misread. Each nullable field is
 * preceded by an int marker: 1 means the value follows, 0 means nothing follows and the field
 * stays null.
 */
package com.zenralix.doubleagent.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenralix.doubleagent.client.DACapabilities;
import com.zenralix.doubleagent.service.location.LocationServiceStub;

public class DAClientConfig implements Parcelable {

  /**
   * Each of the six binder fields below may be null; writeToParcel sends a 0 marker for a null
   * one, and the parcel constructor then leaves it null.
   */
  public IDoubleAgentService notificationService;
  public DAPackageManager jobService;
  public com.zenralix.doubleagent.service.account.IDAAccountManager accountService;
  public ISyncManager alarmService;
  public DAServiceManager appService;
  public com.zenralix.doubleagent.service.location.LocationService cryptoService;

    /**
     * Lets a caller fill the fields by hand before writing the object; enabled still starts as
     * true.
     */
    public DAClientConfig() {
  }

  public int userId;
  public int flags;
  public String packageName;
  public String processName;
  public String dataDir;
  public String apkPath;
    public DAUser user;
    public DACapabilities capabilities;
    public boolean enabled = true;

    protected DAClientConfig(Parcel in) {
    userId = in.readInt();
    flags = in.readInt();
    packageName = in.readString();
    processName = in.readString();
    dataDir = in.readString();
    apkPath = in.readString();
      // When the marker is 1, the binder is rebuilt through the asInterface of the stub named at
      // that position, so reading and writing must keep the same order.
      if (in.readInt() != 0) {
          notificationService = ActivityManagerStub.asInterface(in.readStrongBinder());
      }
      if (in.readInt() != 0) {
          jobService = PackageManagerBase.asInterface(in.readStrongBinder());
      }
      if (in.readInt() != 0) {
          accountService = com.zenralix.doubleagent.service.account.IDAAccountManagerStub.asInterface(in.readStrongBinder());
      }
      if (in.readInt() != 0) {
          alarmService = DAContentServiceStub.asInterface(in.readStrongBinder());
      }
      if (in.readInt() != 0) {
          appService = DAServiceManagerStub.asInterface(in.readStrongBinder());
      }
      if (in.readInt() != 0) {
          cryptoService = LocationServiceStub.asInterface(in.readStrongBinder());
      }
    if (in.readInt() != 0) {
        user = DAUser.CREATOR.createFromParcel(in);
    }
      if (in.readInt() != 0) {
          capabilities = DACapabilities.CREATOR.createFromParcel(in);
      }
    // Read as a single byte: only 1 gives true, and any other value gives false.
    enabled = in.readByte() == 1;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(userId);
    // this.flags is needed because the parameter of the same name shadows the field; the parameter
    // itself is only passed on to the nested writeToParcel calls.
    dest.writeInt(this.flags);
    dest.writeString(packageName);
    dest.writeString(processName);
    dest.writeString(dataDir);
    dest.writeString(apkPath);
      if (notificationService != null) {
          dest.writeInt(1);
          dest.writeStrongBinder(notificationService.asBinder());
      } else {
          dest.writeInt(0);
      }
      if (jobService != null) {
          dest.writeInt(1);
          dest.writeStrongBinder(jobService.asBinder());
      } else {
          dest.writeInt(0);
      }
      if (accountService != null) {
          dest.writeInt(1);
          dest.writeStrongBinder(accountService.asBinder());
      } else {
          dest.writeInt(0);
      }
      if (alarmService != null) {
          dest.writeInt(1);
          dest.writeStrongBinder(alarmService.asBinder());
      } else {
          dest.writeInt(0);
      }
      if (appService != null) {
          dest.writeInt(1);
          dest.writeStrongBinder(appService.asBinder());
      } else {
          dest.writeInt(0);
      }
      if (cryptoService != null) {
          dest.writeInt(1);
          dest.writeStrongBinder(cryptoService.asBinder());
      } else {
          dest.writeInt(0);
      }
    if (user != null) {
        dest.writeInt(1);
        // The nested object writes its own fields straight into this parcel with no length prefix,
        // so its layout must match DAUser.CREATOR when reading.
        user.writeToParcel(dest, flags);
    } else {
        dest.writeInt(0);
    }
      if (capabilities != null) {
          dest.writeInt(1);
          capabilities.writeToParcel(dest, flags);
      } else {
          dest.writeInt(0);
      }
    dest.writeByte((byte) (enabled ? 1 : 0));
  }

  /**
   * Used by the Parcel framework to rebuild instances; it simply calls the protected parcel
   * constructor.
   */
  public static final Creator<DAClientConfig> CREATOR = new Creator<DAClientConfig>() {
    @Override public DAClientConfig createFromParcel(Parcel in) {
      return new DAClientConfig(in);
    }

    @Override public DAClientConfig[] newArray(int size) {
      return new DAClientConfig[size];
    }
  };
}
