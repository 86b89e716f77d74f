/*
 * Rebuilds SlinkMediaSet objects from a Parcel and allocates typed arrays of them, as Android's
 * Parcelable mechanism requires.
 */
package com.samsung.android.sdk.samsunglink;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for {@link SlinkMediaSet}.
 * 
 */
final class SlinkMediaSetCreator implements Parcelable.Creator<Object>
{
	
	private static SlinkMediaSet[] newSlinkMediaSetArray(final int size)
	{
		return new SlinkMediaSet[size];
	}
	
	private static SlinkMediaSet readSlinkMediaSet(final Parcel in)
	{
		// The byte argument selects the package constructor that reads from a Parcel.
		return new SlinkMediaSet(in, (byte) 0);
	}
	
	@Override
	public Object createFromParcel(final Parcel source)
	{
		return readSlinkMediaSet(source);
	}

	@Override
	public Object[] newArray(final int size)
	{
		return newSlinkMediaSetArray(size);
	}
}
