/*
 * Holds the saved state of one installed package: per-component enabled flags, shared libraries,
 * and install, system, stop, ABI, version, enabled, hidden and debuggable settings. It uses two
 * serial formats. The Parcelable pair (the parcel constructor and writeToParcel) includes
 * sharedLibraries. The storage pair writePackage/readPackage leaves sharedLibraries out and is
 * versioned on the reading side. writePackage always writes the full latest layout, while
 * readPackage reads only the fields that the given version had, so newer fields keep their
 * defaults.
 */
package com.zenralix.doubleagent.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DAPackage implements Parcelable {
  public static final Parcelable.Creator<DAPackage> CREATOR = new Parcelable.Creator<DAPackage>() {
    @Override public DAPackage createFromParcel(Parcel in) {
      return new DAPackage(in);
    }

    @Override public DAPackage[] newArray(int size) {
      return new DAPackage[size];
    }
  };

  public String packageName;
  public long lastModified;
  public Map<String, Boolean> componentStates;
  public Set<String> sharedLibraries;
  public boolean installed;
  public boolean system;
  public boolean stopped;
  public String primaryAbi;
  public int versionCode;
  public boolean enabled;
  public boolean hidden;
  public boolean debuggable;

  /**
   * Older versions stop early. For example, version 5 reads everything through primaryAbi and
   * leaves versionCode at 0 and enabled, hidden and debuggable false. No field is added at version
   * 7, and version 10 or higher reads the full layout that writePackage produces. sharedLibraries
   * is always left empty here.
   */
  static DAPackage readPackage(Parcel in, int version) {
    DAPackage pkg = new DAPackage();
    pkg.packageName = in.readString();
    pkg.lastModified = in.readLong();
    int count = in.readInt();
    // Each component entry is a name followed by an int that is nonzero when the component is
    // enabled.
    for (int i = 0;i < count;i++) {
      String name = in.readString();
      boolean enabled = in.readInt() != 0;
      pkg.componentStates.put(name, enabled);
    }
    if (version >= 3) {
      pkg.installed = in.readInt() != 0;
    }
    if (version >= 4) {
      pkg.system = in.readInt() != 0;
    }
    if (version >= 5) {
      pkg.stopped = in.readInt() != 0;
      pkg.primaryAbi = in.readString();
    }
    if (version >= 6) {
      pkg.versionCode = in.readInt();
    }
    if (version >= 8) {
      pkg.enabled = in.readInt() != 0;
    }
    if (version >= 9) {
      pkg.hidden = in.readInt() != 0;
    }
    if (version >= 10) {
      pkg.debuggable = in.readInt() != 0;
    }
    return pkg;
  }

  /**
   * Both collections start out empty rather than null, which both readers depend on when they add
   * entries.
   */
  DAPackage() {
    this.componentStates = new HashMap<>();
    this.sharedLibraries = new HashSet<>();
  }

  /**
   * The component map and the library set are copied into new collections, so later changes to the
   * copy do not affect the original.
   */
  DAPackage(DAPackage other) {
    packageName = other.packageName;
    lastModified = other.lastModified;
    componentStates = new HashMap<>(other.componentStates);
    sharedLibraries = new HashSet<>(other.sharedLibraries);
    installed = other.installed;
    system = other.system;
    stopped = other.stopped;
    primaryAbi = other.primaryAbi;
    versionCode = other.versionCode;
    enabled = other.enabled;
    hidden = other.hidden;
    debuggable = other.debuggable;
  }

  /**
   * The field order here must match writeToParcel exactly. It differs from readPackage by the
   * shared library list that follows the component states.
   */
  DAPackage(Parcel in) {
    this();
    packageName = in.readString();
    lastModified = in.readLong();
    int count = in.readInt();
    for (int i = 0;i < count;i++) {
      String name = in.readString();
      boolean enabled = in.readInt() != 0;
      componentStates.put(name, enabled);
    }
    count = in.readInt();
    for (int i = 0;i < count;i++) {
      sharedLibraries.add(in.readString());
    }
    installed = in.readInt() != 0;
    system = in.readInt() != 0;
    stopped = in.readInt() != 0;
    primaryAbi = in.readString();
    versionCode = in.readInt();
    enabled = in.readInt() != 0;
    hidden = in.readInt() != 0;
    debuggable = in.readInt() != 0;
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * The component-state count and the flags are written in the same order that readPackage reads
   * them, but only a reader given version 10 or higher consumes all of them.
   */
  static void writePackage(DAPackage pkg, Parcel parcel) {
    parcel.writeString(pkg.packageName);
    parcel.writeLong(pkg.lastModified);
    parcel.writeInt(pkg.componentStates.size());
    for (Map.Entry<String, Boolean> entry:pkg.componentStates.entrySet()) {
      parcel.writeString(entry.getKey());
      parcel.writeInt(entry.getValue() ? 1 : 0);
    }
    parcel.writeInt(pkg.installed ? 1 : 0);
    parcel.writeInt(pkg.system ? 1 : 0);
    parcel.writeInt(pkg.stopped ? 1 : 0);
    parcel.writeString(pkg.primaryAbi);
    parcel.writeInt(pkg.versionCode);
    parcel.writeInt(pkg.enabled ? 1 : 0);
    parcel.writeInt(pkg.hidden ? 1 : 0);
    parcel.writeInt(pkg.debuggable ? 1 : 0);
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(packageName);
    dest.writeLong(lastModified);
    dest.writeInt(componentStates.size());
    for (Map.Entry<String, Boolean> entry:componentStates.entrySet()) {
      dest.writeString(entry.getKey());
      dest.writeInt(entry.getValue() ? 1 : 0);
    }
    // The library names follow their count, and the parcel constructor reads them back into the
    // set in the same way.
    dest.writeInt(sharedLibraries.size());
    for (String m:sharedLibraries) {
      dest.writeString(m);
    }
    dest.writeInt(installed ? 1 : 0);
    dest.writeInt(system ? 1 : 0);
    dest.writeInt(stopped ? 1 : 0);
    dest.writeString(primaryAbi);
    dest.writeInt(versionCode);
    dest.writeInt(enabled ? 1 : 0);
    dest.writeInt(hidden ? 1 : 0);
    dest.writeInt(debuggable ? 1 : 0);
  }
}
