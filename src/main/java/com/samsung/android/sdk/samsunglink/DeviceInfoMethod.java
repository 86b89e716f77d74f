package com.samsung.android.sdk.samsunglink;

/**
 * Device info method call
 */
public final class DeviceInfoMethod {

	/**
	 * Method return device info
	 */
	public static final String DEVICE_INFO_NAME = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetDeviceInfo.NAME";

	/**
	 * Argument key for the device id
	 */
	public static final String DEVICE_ID_ARG = "INTENT_ARG_DEVICE_ID";

	/**
	 * Argument key for the device command
	 */
	public static final String DEVICE_CMD_ARG = "INTENT_ARG_DEVICE_CMD";

}
