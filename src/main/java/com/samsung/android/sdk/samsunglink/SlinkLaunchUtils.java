package com.samsung.android.sdk.samsunglink;

import android.content.ComponentName;
import android.content.Intent;

/**
 * Holds launch extras and broadcast action names; it is never instantiated.
 */
public final class SlinkLaunchUtils
{
	/**
	 * Extra that can contain the ID of the device to launch to.
	 */
	public static final String EXTRA_LAUNCH_TO_DEVICE_ID =
			"com.samsung.android.sdk.samsunglink.SlinkLaunchUtils.EXTRA_LAUNCH_TO_DEVICE_ID";

	/**
	 * Extra that can contain the ID of the content type to launch to.
	 */
	public static final String EXTRA_LAUNCH_TO_CONTENT_TYPE =
			"com.samsung.android.sdk.samsunglink.SlinkLaunchUtils.EXTRA_LAUNCH_TO_CONTENT_TYPE";

	/**
	 * Broadcast action for the SamsungLink application having started.
	 */
	public static final String BROADCAST_SAMSUNG_LINK_STARTED =
			"com.samsung.android.sdk.samsunglink.SlinkLaunchUtils.BROADCAST_SAMSUNG_LINK_STARTED";

	/**
	 * Broadcast action for the SamsungLink application having exited.
	 */
	public static final String BROADCAST_SAMSUNG_LINK_EXITED =
			"com.samsung.android.sdk.samsunglink.SlinkLaunchUtils.BROADCAST_SAMSUNG_LINK_EXITED";

	private SlinkLaunchUtils()
	{
	}

	/**
	 * Intent that launches the mobile charges notification activity.
	 * 
	 * @param deviceId
	 *            The device id to launch to
	 * @param contentTypeId
	 *            One of the constants within {@link ContentTypeIds}
	 * @return the intent
	 */
	private static Intent createMobileChargesNotificationIntent(final long deviceId, final long contentTypeId)
	{
		// The explicit component means only that package's activity can receive the intent.
		Intent intent = new Intent("com.mfluent.asp.ui.MobileChargesNotificationActivity");
		intent.setComponent(new ComponentName("com.sec.pcw", "com.mfluent.asp.ui.MobileChargesNotificationActivity"));

		// Both extras are longs, so readers must use getLongExtra. contentTypeId is
		// ContentTypeIds.NONE (-1) when there is no content type.
		intent.putExtra(EXTRA_LAUNCH_TO_DEVICE_ID, deviceId);
		intent.putExtra(EXTRA_LAUNCH_TO_CONTENT_TYPE, contentTypeId);
		return intent;
	}
}
