/*
 * Converts the transport_type column to and from enum constants by name, returning UNKNOWN for
 * null or unrecognized text.
 */
package com.samsung.android.sdk.samsunglink;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

public enum DeviceTransportType
{
	LOCAL, SLINK, WEB_STORAGE, UNREGISTERED, UNKNOWN, WEARABLE;

	private static final String LOG_TAG = DeviceTransportType.class.getSimpleName();

	private static DeviceTransportType fromCursor(final Cursor cursor)
	{

		final int columnIndex = cursor.getColumnIndexOrThrow("transport_type");
		// Read outside the try, so a cursor not on a row throws to the caller rather than yielding
		// UNKNOWN.
		final String deviceTransportTypeString = cursor.getString(columnIndex);
		DeviceTransportType deviceTransportType = null;
		try
		{
			deviceTransportType = deviceTransportTypeString == null ? UNKNOWN : DeviceTransportType.valueOf(deviceTransportTypeString);
		}
		catch (IllegalArgumentException e)
		{
			Log.w(LOG_TAG, "Unrecognized value for deviceTransportType: " + deviceTransportTypeString, e);
			return UNKNOWN;
		}
		return deviceTransportType;
	}

	private void writeToValues(final ContentValues values)
	{
		// Writes name(), the same form fromCursor parses back.
		values.put("transport_type", name());
	}
}
