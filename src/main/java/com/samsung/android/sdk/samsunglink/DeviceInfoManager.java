/*
 * Keeps one process-wide instance bound to the application context and fetches device information
 * from the Samsung Link provider through ContentResolver.call, turning a rejected call or empty
 * reply into a logged null. Callers go through getInstance, and the string query and the bundle
 * query pack their arguments under different key names.
 */
package com.samsung.android.sdk.samsunglink;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.File;

public final class DeviceInfoManager
{

	/** Context from the user of the library. */
	private final Context appContext;

	/** singleton instance */
	private static DeviceInfoManager instance;

	/**
	 * private constructor
	 */
	private DeviceInfoManager(final Context context)
	{
		// Holding the application context rather than the caller's context keeps the singleton
		// from pinning an activity.
		appContext = context.getApplicationContext();
	}

	/**
	 * get instance
	 * 
	 * @return the singleton instance
	 */
	public static synchronized DeviceInfoManager getInstance(Context context)
	{
		if (context == null)
		{
			throw new NullPointerException("context is null");
		}
		// Only the context from the first call is used; contexts passed on later calls are
		// ignored.
		if (instance == null)
		{
			instance = new DeviceInfoManager(context);
		}
		return instance;
	}

	public final String getDeviceInfo(final int deviceId, final String info)
	{
		String result = null;
		final Bundle params = new Bundle();
		Bundle results;
		params.putLong("INTENT_ARG_DEVICE_ID", deviceId);
		params.putString("INTENT_ARG_DEVICE_CMD", info);

		try
		{
			results = appContext.getContentResolver().call(SlinkCallMethod.CONTENT_URI,
			        "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetDeviceInfo.NAME", null, params);
		}
		catch (IllegalArgumentException e)
		{
			// An IllegalArgumentException from call is treated as a disabled or absent provider,
			// so the method returns null instead of throwing.
			Log.e("slinklib", "IllegalArgumentException ::maybe platform disabled ");
			results = null;
		}

		if (results == null)
		{
			Log.e("slinklib", "::getDeviceInfo result is null");
		}
		else
		{
			result = results.getString("method_result_str");
		}
		return result;
	}

	private String getDefaultDeviceInfo(int deviceId)
	{
		return getDeviceInfo(deviceId, "info");
	}
	
	private Bundle getVersatileInformation(String string, int deviceId)
	{
		Bundle result = null;

		final Bundle params = new Bundle();
		Bundle results;

		params.putString("INTENT_ARG_INFO_TYPE", string);
		params.putLong("INTENT_ARG_DEVICEID", deviceId);

		try
		{
			results = appContext.getContentResolver().call(SlinkCallMethod.CONTENT_URI,
			        "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetVersatileInformation.NAME", null, params);
		}
		catch (Exception e)
		{
			// Any exception, not only IllegalArgumentException, is caught here and yields a null
			// result.
			Log.e("slinklib", "Exception ::maybe platform disabled ");
			results = null;
		}

		if (results == null)
		{
			Log.e("slinklib", "::getDeviceInfo result is null");
		}
		else
		{
			result = results;
		}

		return result;
	}

	/**
	 * check whether the library is present
	 * 
	 * @return true if library is present
	 */
	private static boolean isNativeLibraryPresent()
	{
		// Presence is judged only by a file existing at this fixed system path.
		final File jniFile = new File("/system/lib/libSLinkNTSMngr_jni.so");
		return jniFile.exists();
	}
}
