/*
 * Maps the physical_type column text to enum constants and back, storing each constant by its
 * name, so any value that cannot be read or matched becomes UNKNOWN.
 */
package com.samsung.android.sdk.samsunglink;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.util.Log;

/**
 * Column value enum for the "physical_type" device column.
 */
public enum DevicePhysicalType
{
	/**
	 * Phone.
	 */
	DEVICE_PHONE,

	/**
	 * Tablet.
	 */
	DEVICE_TAB,

	/**
	 * PC.
	 */
	PC,

	BLURAY, CAMERA, SPC, TV,

	/**
	 * Phone running Windows.
	 */
	DEVICE_PHONE_WINDOWS,

	/**
	 * Physical type is not known.
	 */
	UNKNOWN,

	/**
	 * Wearable device.
	 */
	WEARABLE_DEVICE;

	private static final String LOG_TAG = DevicePhysicalType.class.getSimpleName();

	private void writeToValues(ContentValues values)
	{
		values.put("physical_type", name());
	}

	public static DevicePhysicalType fromCursor(Cursor cursor)
	{
		// Throws IllegalArgumentException if the column is absent, since this lookup sits outside
		// both try blocks.
		int columnIndex = cursor.getColumnIndexOrThrow("physical_type");
		DevicePhysicalType devicePhysicalType;

		try
		{
			String physicalTypeString = cursor.getString(columnIndex);
			try
			{
				// valueOf is case-sensitive: "TV" maps to TV, while "tv" falls into the catch and
				// a null value maps directly to UNKNOWN.
				devicePhysicalType = physicalTypeString == null ? UNKNOWN : DevicePhysicalType.valueOf(physicalTypeString);
			}
			catch (IllegalArgumentException e)
			{
				Log.w(LOG_TAG, "Unrecognized value for devicePhysicalType: " + physicalTypeString, e);
				devicePhysicalType = UNKNOWN;
			}
		}
		catch (CursorIndexOutOfBoundsException e)
		{
			// Reached when the cursor is not positioned on a row.
			Log.w(LOG_TAG, "Column index: " + columnIndex, e);
			devicePhysicalType = UNKNOWN;
		}
		return devicePhysicalType;
	}
};
