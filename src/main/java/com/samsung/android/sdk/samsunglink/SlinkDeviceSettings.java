package com.samsung.android.sdk.samsunglink;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Singleton wrapping two boolean platform settings and the Intent for the registered-devices
 * screen.
 */
public final class SlinkDeviceSettings {

	public static final String ACTION_REGISTERED_DEVICES_LIST = "com.samsung.android.sdk.samsunglink.register.RegisteredDevicesList";

	/** The only instance of this class. */
	private static SlinkDeviceSettings instance;

	/** Used internally by this class. Set in constructor. */
	private final Context appContext;

	private SlinkDeviceSettings(final Context context) {
		appContext = context.getApplicationContext();
	}

	/**
	 * Gets the singleton for this class.
	 *
	 * @param context
	 *            An Android Context.
	 * @return The singleton for this class.
	 */
	private static synchronized SlinkDeviceSettings getInstance(final Context context) {
		if (context == null) throw new NullPointerException("context is null");

		if (instance == null) {
			instance = new SlinkDeviceSettings(context);
		}

		return instance;
	}

	/**
	 * Updates the video optimization setting.
	 *
	 * @param active
	 *            Turns video optimization on (true) or off (false).
	 */
	private void setVideoOptimization(boolean active) {
		// Setter and getter must pass the same full key string to SettingsHelper, or they read and
		// write different settings.
		SettingsHelper.setSetting(appContext.getContentResolver(), "com.samsung.android.sdk.samsunglink.SlinkMediaStore.Settings.VIDEO_OPTIMIZATION", active);
	}

	/**
	 * Gets the video optimization setting.
	 *
	 * @return Returns whether video optimization is on (true) or off (false).
	 */
	private boolean isVideoOptimization() {
		return SettingsHelper.getSetting(appContext.getContentResolver(), "com.samsung.android.sdk.samsunglink.SlinkMediaStore.Settings.VIDEO_OPTIMIZATION");
	}

	/**
	 * Updates the marketing push notifications setting.
	 *
	 * @param active
	 *            Turns marketing push notifications on (true), or off (false).
	 */
	private void setMarketingPush(boolean active) {
		// Same key-pairing rule as video optimization: this key must match the one in
		// isMarketingPush.
		SettingsHelper.setSetting(appContext.getContentResolver(), "com.samsung.android.sdk.samsunglink.SlinkMediaStore.Settings.MARKETING_PUSH", active);
	}

	/**
	 * Status of the marketing push notifications setting.
	 *
	 * @return Returns whether marketing push notifications is on (true) or off (false).
	 */
	private boolean isMarketingPush() {
		return SettingsHelper.getSetting(appContext.getContentResolver(), "com.samsung.android.sdk.samsunglink.SlinkMediaStore.Settings.MARKETING_PUSH");
	}

	/**
	 * Targets RegisteredDevicesActivity in whichever package SlinkConstants.packageName holds at
	 * call time.
	 */
	private Intent createRegisteredDevicesIntent() {
		final Intent intent = new Intent( ACTION_REGISTERED_DEVICES_LIST );
		intent.setComponent(new ComponentName(SlinkConstants.packageName, "com.mfluent.asp.ui.RegisteredDevicesActivity"));

		SlinkIntentHelper.getInstance(appContext).addAppIdToIntent(intent);

		return intent;
	}


}
