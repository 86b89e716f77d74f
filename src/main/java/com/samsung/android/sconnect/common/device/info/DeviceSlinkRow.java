/*
 * Public final subclass that builds the package-private row record from a cursor.
 */
package com.samsung.android.sconnect.common.device.info;

import android.database.Cursor;

public final class DeviceSlinkRow extends DeviceSlink
{
	public DeviceSlinkRow(Cursor cursor)
	{
		super(cursor);
	}
}
