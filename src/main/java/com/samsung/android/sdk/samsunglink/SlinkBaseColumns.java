package com.samsung.android.sdk.samsunglink;

import android.provider.BaseColumns;

/**
 * Adds DEVICE_ID to the platform _id and _count columns.
 */
public interface SlinkBaseColumns extends BaseColumns {

	/**
	 * Key used to get the device ID
	 */
	String DEVICE_ID = "device_id";
}
