package com.samsung.android.sdk.samsunglink;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * This is a singleton class for sending device control commands to the platform.
 * 
 */
public final class DeviceControlManager
{
	/** Context from the user of the library. */
	private final Context appContext;
	
	/** singleton instance */
	private static DeviceControlManager instance;

	/**
	 * private constructor
	 */
	private DeviceControlManager(final Context context)
	{
		// Application context, so the singleton does not keep an Activity alive.
		appContext = context.getApplicationContext();
	}

	/**
	 * get instance
	 * 
	 * @return the singleton instance
	 */
	private static synchronized DeviceControlManager getInstance(Context context)
	{
		if (context == null)
		{
			throw new NullPointerException("context is null");
		}
		// Only the first caller's context is used.
		if (instance == null)
		{
			instance = new DeviceControlManager(context);
		}
		return instance;
	}

	/**
	 * Fire-and-forget: any result bundle is ignored. Only IllegalArgumentException is caught.
	 */
	private void sendWakeupPushInBackground()
	{
		try
		{
			appContext.getContentResolver().call(SlinkCallMethod.CONTENT_URI,
					"com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SendWakeupPushInBackground.NAME", null, null);
		} catch (IllegalArgumentException e)
		{
			Log.e("slinklib", "::sendWakeupPushInBackground maybe platform is disabled");
		}
	}

	private void reportUsageStat(final int sizeToReport)
	{
		try
		{
			// The size travels as the call's arg string, e.g. 1024 becomes "1024". No extras are
			// sent.
			appContext.getContentResolver().call(SlinkCallMethod.CONTENT_URI,
					"com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SendUsageStat.NAME", String.valueOf(sizeToReport), null);
		} catch (IllegalArgumentException e)
		{
			Log.e("slinklib", "::reportUsageStat maybe platform is disabled");
		}
	}

	/**
	 * Deregister a previously registered device.
	 * 
	 * @param deviceId
	 *            The device ID of the device to deregister.
	 * @return Returns a boolean indicating whether or not the device was deregistered successfully.
	 */
	private boolean deregisterDevice(final long deviceId)
	{
		// Stays null when call throws, so the method then returns false.
		Bundle results = null;
		try
		{
			// The device id is sent as a decimal string in arg, not as an extra.
			results = appContext.getContentResolver().call(SlinkCallMethod.CONTENT_URI,
					"com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.DeregisterDevice.NAME", String.valueOf(deviceId), null);
		} catch (IllegalArgumentException e)
		{
			Log.e("slinklib", "::deregisterDevice maybe platform is disabled");
		}
		boolean result;

		if (results == null)
		{
			Log.e("slinklib", "::deregisterDevice result is null");
			result = false;
		}
		else
		{
			// getBoolean returns false when the key is absent. False covers a missing provider, no
			// result and a refusal.
			result = results.getBoolean("method_result");
		}
		return result;
	}

	/**
	 * Turns on a registered device.
	 * 
	 * @param macPrintName
	 *            The MAC-print name of the device to turn on.
	 * @return Returns a boolean indicating whether or not the device was successfully turned on.
	 */
	private boolean turnOnDevice(final String macPrintName)
	{
		Bundle results = null;
		try
		{
			// The MAC-print name is sent as the call's arg string.
			results = appContext.getContentResolver().call(SlinkCallMethod.CONTENT_URI,
					"com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.TurnOnDevice.NAME", macPrintName, null);
		} catch (IllegalArgumentException e)
		{
			Log.e("slinklib", "::turnOnDevice maybe platform is disabled");
		}
		boolean result;

		if (results == null)
		{
			Log.e("slinklib", "::turnOnDevice result is null");
			result = false;
		}
		else
		{
			result = results.getBoolean("method_result");
		}
		return result;
	}

	private boolean updateUserDeviceName(String name, String deviceImei)
	{

		Bundle results = null;
		Bundle params = new Bundle();
		// These extra keys carry a different prefix from the method name; keep them exactly as
		// they are.
		params.putString("com.samsung.android.sdk.samsunglink.SamsungLinkMediaStore.CallMethods.UpdateUserDeviceName.EXTRA_DEVICE_NAME",
				name);
		params.putString("com.samsung.android.sdk.samsunglink.SamsungLinkMediaStore.CallMethods.UpdateUserDeviceName.EXTRA_DEVICE_IMEI",
				deviceImei);

		try
		{
			results = this.appContext.getContentResolver().call(SlinkCallMethod.CONTENT_URI,
					"com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.UpdateUserDeviceName.NAME", null, params);
		}
		catch (NullPointerException e)
		{
			Log.e("slinklib", "::updateuserDeviceName this.context.getContentResolver().call null");
		}
		catch (IllegalArgumentException e)
		{
			Log.e("slinklib", "::updateuserDeviceName maybe platform is disabled");
		}
		boolean result;

		if (results == null)
		{
			Log.e("slinklib", "::updateuserDeviceName result is null");
			result = false;
		}
		else
		{
			result = results.getBoolean("method_result");
		}
		return result;
	}

	/**
	 * Asks the platform to set the device info.
	 */
	private void setDeviceInfo() {
		try
		{
			appContext.getContentResolver().call(SlinkCallMethod.CONTENT_URI,
					"com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.SetDeviceInfo.NAME", null, null);
		} catch (IllegalArgumentException e)
		{
			Log.e("slinklib", "::setDeviceInfo maybe platform is disabled");
		}
	}
}
