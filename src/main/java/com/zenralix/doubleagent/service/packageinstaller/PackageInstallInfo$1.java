/*
 * Creator that rebuilds a PackageInstallInfo through its parcel constructor and allocates typed
 * PackageInstallInfo arrays for Parcel.
 */
package com.zenralix.doubleagent.service.packageinstaller;

import android.os.Parcel;
import android.os.Parcelable;

final class PackageInstallInfo$1 implements Parcelable.Creator
{
	PackageInstallInfo$1() {}
	
	public final Object createFromParcel(Parcel parcel)
	{
		return new PackageInstallInfo(parcel);
	}
	
	public final Object[] newArray(int size)
	{
		return new PackageInstallInfo[size];
	}
}
