package com.samsung.android.sdk.samsunglink;

/**
 * Contains the definition to clear dmrip methods.
 *
 */
public final class ClearDmripMethods {

	/**
	 * Method to clean DMR IP
	 */
	public static final String CLEAR_DMRIP_NAME = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.ClearDMRIP.NAME";

	/**
	 * The extra id that specifies the device id.
	 */
	public static final String CLEAR_DMRIP_EXTRA_DEVICE_ID = "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.ClearDMRIP.EXTRA_DEVICE_ID";

}
