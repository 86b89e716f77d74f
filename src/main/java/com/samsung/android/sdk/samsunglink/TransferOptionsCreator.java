/*
 * Recreates SlinkFileTransferUtils.TransferOptions from a Parcel and allocates arrays of it for
 * Android's Parcelable mechanism.
 */
package com.samsung.android.sdk.samsunglink;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for transfer options.
 * 
 */
final class TransferOptionsCreator implements Parcelable.Creator<Object>
{

	private static SlinkFileTransferUtils.TransferOptions[] newTransferOptionsArray(int size) {
		return new SlinkFileTransferUtils.TransferOptions[size];
	}

	private static SlinkFileTransferUtils.TransferOptions readTransferOptions(Parcel in) {
		return new SlinkFileTransferUtils.TransferOptions(in, (byte) 0);
	}

	@Override
	public Object createFromParcel(final Parcel source)
	{
		return readTransferOptions(source);
	}

	@Override
	public Object[] newArray(final int size)
	{
		// Returns a TransferOptions[] typed as Object[], so a caller may cast it back to the
		// specific array type.
		return newTransferOptionsArray(size);
	}
}
