/*
 * Creator that rebuilds DASessionParams from a parcel through its public parcel constructor and
 * allocates typed DASessionParams arrays.
 */
package com.zenralix.doubleagent.service.packageinstaller;

import android.os.Parcel;
import android.os.Parcelable;

final class DASessionParams$1 implements Parcelable.Creator
{
	DASessionParams$1() {}
	
	public final Object createFromParcel(Parcel parcel)
	{
		return new DASessionParams(parcel);
	}
	
	public final Object[] newArray(int size)
	{
		return new DASessionParams[size];
	}
}
