/*
 * Creator that rebuilds a DASessionInfo through its parcel constructor and allocates typed
 * DASessionInfo arrays for Parcel.
 */
package com.zenralix.doubleagent.service.packageinstaller;

import android.os.Parcel;
import android.os.Parcelable;

final class DASessionInfo$1 implements Parcelable.Creator
{
	DASessionInfo$1() {}
	
	public final Object createFromParcel(Parcel parcel)
	{
		return new DASessionInfo(parcel);
	}
	
	public final Object[] newArray(int size)
	{
		return new DASessionInfo[size];
	}
}
