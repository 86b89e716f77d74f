package com.samsung.android.sdk.samsunglink;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Singleton for cloud storage account queries to the platform provider.
 */
public final class CloudAccountInfoManager
{
	/** Context from the user of the library. */
	private final Context appContext;

	/** singleton instance */
	private static CloudAccountInfoManager instance;

	/**
	 * private constructor
	 */
	private CloudAccountInfoManager(final Context context)
	{
		// Application context, so the singleton does not keep an Activity alive.
		appContext = context.getApplicationContext();
	}

	/**
	 * get instance
	 * 
	 * @return the singleton instance
	 */
	private static synchronized CloudAccountInfoManager getInstance(Context context)
	{
		if (context == null)
		{
			throw new NullPointerException("context is null");
		}
		if (instance == null)
		{
			instance = new CloudAccountInfoManager(context);
		}
		return instance;
	}

	/**
	 * Fetches the cloud storage account info for a provider type.
	 * 
	 * @param providerType
	 * @return the account info, or null if it could not be retrieved
	 */
	private String getCloudStorageAccountInfo(String providerType)
	{
		final Bundle params = new Bundle();
		final Bundle results;

		// This extra key is the fully qualified name, unlike the short keys other calls use.
		params.putString("com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetCloudStorageAccountInfo.INTENT_ARG_PROVIDER_TYPE",
		        providerType);

		try
		{
			results = this.appContext.getContentResolver().call(SlinkCallMethod.CONTENT_URI,
			        "com.samsung.android.sdk.samsunglink.SlinkMediaStore.CallMethods.GetCloudStorageAccountInfo.NAME", null, params);
		}
		catch (NullPointerException e)
		{
			Log.e("slinklib", "::accountInfo this.context.getContentResolver().call null");
			return null;
		}
		catch (IllegalArgumentException e)
		{
			Log.e("slinklib", "::accountInfo maybe platform is disabled");
			return null;
		}

		String result;

		// No log here. Null means failure, no bundle or no value, and callers cannot tell these
		// apart.
		if (results == null)
		{
			result = null;
		}
		else
		{
			result = results.getString("method_result_str");
		}
		return result;
	}
}
