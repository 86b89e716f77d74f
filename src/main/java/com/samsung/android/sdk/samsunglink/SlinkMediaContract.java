/*
 * Assembles the content and file URIs and MIME strings for the Samsung Link media provider from a
 * content name, and asks the provider for its database integrity value. Each URI helper
 * concatenates the fixed authority, the content name and a suffix, so the contract classes of
 * every media type share one URI layout.
 */
package com.samsung.android.sdk.samsunglink;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public class SlinkMediaContract
{
	public static final String AUTHORITY = "com.samsung.android.sdk.samsunglink.provider.SLinkMedia";

	/**
	 * Passed to {@link android.content.ContentResolver#query(Uri, String[], String, String[], String)} to limit the number of rows returned.
	 */
	public static final String LIMIT_PARAM = "limit";

	static final String TAG = SlinkMediaContract.class.getSimpleName();

	/**
	 * Broadcast action for a change of the database version.
	 */
	public static final String VERSION_CHANGED_ACTION = "com.samsung.android.sdk.samsunglink.VersionChanged";

	/**
	 * Whether or not to try to use the Samsung Link provider
	 */
	public static boolean enabled = false;

	public static final Uri getBaseUri()
	{
		// Uses the file scheme, unlike every other URI built here, which uses content.
		return Uri.parse("file://" + AUTHORITY);
	}

	public static final Uri getContentUri(String contentName)
	{
		return Uri.parse("content://" + AUTHORITY + "/" + contentName);
	}

	protected static final Uri getDeviceUri(long deviceId, String contentName)
	{
		// Device 7 of "album" becomes .../album/device/7.
		return Uri.parse("content://" + AUTHORITY + "/" + contentName + "/device/" + deviceId);
	}

	private static String getDatabaseIntegrityValue(Context context)
	{
		final Bundle results;
		try
		{
			results = context.getContentResolver().call(SlinkCallMethod.CONTENT_URI,
					"com.sec.samsunglink.api.SamsungLinkMediaStore.CallMethods.GetDatabaseIntegrityValue.NAME", null, null);
		} catch (IllegalArgumentException e)
		{
			// A provider that rejects the call yields null without any log line.
			return null;
		}
		String integrityValue = null;

		if (results == null)
		{
			Log.e("slinklib", "getVersion result is null");
		}
		else
		{
			integrityValue = results.getString("method_result");
		}
		return integrityValue;
	}

	private static Uri getGroupingUri(String contentName, String groupingColumnValue)
	{
		// Null or empty values fall back to the plain content URI.
		if (TextUtils.isEmpty(groupingColumnValue))
		{
			return getContentUri(contentName);
		}
		// Uri.encode escapes the value so it stays one path segment, e.g. "a b/c" becomes
		// a%20b%2Fc.
		return Uri.parse("content://" + AUTHORITY + "/" + contentName + "/general_grouping/" + Uri.encode(groupingColumnValue));
	}

	protected static final Uri getGroupingBestDeviceUri(String contentName, String groupingColumnValue)
	{
		if (TextUtils.isEmpty(groupingColumnValue))
		{
			return getContentUri(contentName);
		}
		return Uri.parse("content://" + AUTHORITY + "/" + contentName + "/general_grouping_best_device/" + Uri.encode(groupingColumnValue));
	}

	protected static final Uri getDatetakenGroupingUri(String contentName)
	{
		return Uri.parse("content://" + AUTHORITY + "/" + contentName + "/datetaken_grouping");
	}

	protected static final Uri getLocationGroupingUri(String contentName)
	{
		return Uri.parse("content://" + AUTHORITY + "/" + contentName + "/location_grouping");
	}

	protected static final Uri getEntryUri(long id, String contentName)
	{
		return Uri.parse("content://" + AUTHORITY + "/" + contentName + "/entry/" + id);
	}

	protected static final String getItemMimeType(String contentName)
	{
		// For "album" this yields vnd.android.cursor.item/vnd.samsunglink.album; getDirMimeType
		// differs only in its dir prefix.
		return "vnd.android.cursor.item/vnd.samsunglink." + contentName;
	}

	protected static final String getDirMimeType(String contentName)
	{
		return "vnd.android.cursor.dir/vnd.samsunglink." + contentName;
	}
}
