/*
 * Holds a set of permission bits, the client's own package name and an allow-list of names, and
 * carries them between processes as a Parcelable. The query methods test single bits of flags.
 * While the restricted bit is set, name checks consult the allow-list, and uid lookups for any
 * package other than the own one return 99999 instead of the process's uid.
 */
package com.zenralix.doubleagent.client;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;

import java.util.HashSet;
import java.util.Set;

public class DACapabilities implements Parcelable {
    private long flags;
    private Set<String> allowedNames;
    private String packageName;

    /**
     * Has no bits set, so isAllowed is true for any name and getUidFor always returns the own uid.
     */
    public static DACapabilities EMPTY = new DACapabilities(0, null, null);

    public DACapabilities(long flags, String packageName, Set<String> allowedNames) {
        this.flags = flags;
        this.packageName = packageName;
        // A null set becomes an empty one so isAllowed never dereferences null; a given set is
        // stored as the same object, not copied.
        if (allowedNames == null)
            this.allowedNames = new HashSet<>();
        else
            this.allowedNames = allowedNames;
    }

    public final boolean isPrivileged() {
        return (flags & 1L) != 0;
    }

    public final boolean isHideRoot() {
        return (flags & 4L) != 0;
    }

    public final boolean isSpoofPackage() {
        return (flags & 8L) != 0;
    }

    public final boolean isRestricted() {
        return (flags & 2L) != 0;
    }

    public final boolean isAllowed(String name) {
        // Unrestricted clients pass every name; restricted ones pass only listed names. Example:
        // flags 2 with list {a} gives true for a and false for b.
        return !isRestricted() || allowedNames.contains(name);
    }

    public final boolean isAllowed(String[] names) {
        // Null or empty arrays pass; otherwise only the first element is checked, so for {x, y}
        // the answer depends on x alone.
        return names == null || names.length == 0 ? true : isAllowed(names[0]);
    }

    public final int getUidFor(String packageName) {
        // While restricted, any package other than the own one sees a foreign uid.
        if (isRestricted()) {
            if (packageName == null || !packageName.equals(this.packageName))
                return 99999;
        }
        return Process.myUid();
    }

    /**
     * Reads in exactly the order writeToParcel writes: flags, package name, count, then that many
     * names; any change must be made on both sides.
     */
    protected DACapabilities(Parcel in) {
        flags = in.readLong();
        packageName = in.readString();
        allowedNames = new HashSet<>();
        int len = in.readInt();
        for (int i = 0; i < len; i++)
            allowedNames.add(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(flags);
        parcel.writeString(packageName);
        // The count goes first so the reader knows how many strings follow; an empty set writes
        // just 0.
        parcel.writeInt(allowedNames.size());
        if (allowedNames.size() > 0) {
            for (String name : allowedNames)
                parcel.writeString(name);
        }
    }

    public static final Creator<DACapabilities> CREATOR = new Creator<DACapabilities>() {
        @Override
        public DACapabilities createFromParcel(Parcel in) {
            return new DACapabilities(in);
        }

        @Override
        public DACapabilities[] newArray(int size) {
            return new DACapabilities[size];
        }
    };
}
