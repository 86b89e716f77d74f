package com.samsung.android.sdk.samsunglink;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * MrrController Class
 * 
 */
public final class MrrController
{

	/**
	 * Passed as INTENT_ARG_CMD to sendMrrControl.
	 */
	public final static int CMD_PRIMARY = 1;
	public final static int CMD_SECONDARY = 2;
	public final static int CMD_TERTIARY = 3;

	/** Context from the user of the library. */
	private final Context appContext;

	/** singleton instance */
	private static MrrController instance;

	/**
	 * private constructor
	 */
	private MrrController(final Context context)
	{
		// Application context, so the singleton does not keep an Activity alive.
		appContext = context.getApplicationContext();
	}

	/**
	 * get instance
	 * 
	 * @return the singleton instance
	 */
	private static synchronized MrrController getInstance(Context context)
	{
		if (context == null)
		{
			throw new NullPointerException("context is null");
		}
		if (instance == null)
		{
			instance = new MrrController(context);
		}
		return instance;
	}

	/**
	 * @return the file browser error code reported by the platform
	 */
	private int getASP10FileBrowserErrorCode()
	{
		// Not wrapped in try/catch, so any exception from call reaches the caller.
		final Bundle results = appContext.getContentResolver().call(SlinkCallMethod.CONTENT_URI,
		        "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetASP10FileBrowserErrorCode.NAME", null, null);

		// Bundle.getInt returns 0 when the key is absent.
		return results.getInt("method_result");
	}

	/**
	 * Helper method that issues MRR file control commands.
	 * 
	 * @return the result reported by the platform, or false if there was none
	 */
	private boolean sendMrrControl(int deviceId, int cmd, String baseLocation, String newItemName, String oldItemName,
	        boolean isFolder)
	{
		Bundle params = new Bundle();

		// Stored as a long, although deviceId is an int.
		params.putLong("INTENT_ARG_DEVICEID", deviceId);
		params.putInt("INTENT_ARG_CMD", cmd);
		params.putString("INTENT_ARG_BASELOCATION", baseLocation);
		params.putString("INTENT_ARG_NEWITEMNAME", newItemName);
		params.putString("INTENT_ARG_OLDITEMNAME", oldItemName);
		params.putBoolean("INTENT_ARG_ISFOLDER", isFolder);

		Bundle results;
		try
		{
			// Any exception, not only IllegalArgumentException, is logged and turned into a false
			// result.
			results = this.appContext.getContentResolver().call(SlinkCallMethod.CONTENT_URI,
			        "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.MRRControl.NAME", null, params);
		}
		catch (Exception e)
		{
			Log.e("slinklib", "Exception ::maybe platform disabled ");
			e.printStackTrace();
			results = null;
		}

		boolean result;

		if (results == null)
		{
			Log.e("slinklib", "::mrrControlCommand result is null");
			result = false;
		}
		else
		{
			// getBoolean returns false when the key is absent. A false result therefore covers
			// call failure, a missing result and a refusal from the platform.
			result = results.getBoolean("method_result");
		}

		return result;
	}
}
