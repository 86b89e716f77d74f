/*
 * Holds the path segment, URIs and MIME strings for archived media, all derived from PATH_SEGMENT
 * through SlinkMediaContract helpers.
 */
package com.samsung.android.sdk.samsunglink;

import android.net.Uri;

/**
 * 
 * Constants and URIs for archived media.
 * 
 */
public final class ArchivedMediaContract
{
	/**
	 * Differs from PATH_SEGMENT; the URIs and MIME types below are built from PATH_SEGMENT, not
	 * from this value.
	 */
	public static final String ARCHIVED_MEDIA_TYPE = "ARCHIVED_MEDIA";

	public static final String PATH_SEGMENT = "archivedMedia";

	public static final Uri CONTENT_URI = SlinkMediaContract.getContentUri(PATH_SEGMENT);

	public static final String ITEM_MIME_TYPE = SlinkMediaContract.getItemMimeType(PATH_SEGMENT);

	public static final String DIR_MIME_TYPE = SlinkMediaContract.getDirMimeType(PATH_SEGMENT);

	private static Uri getDeviceUri(final long deviceId)
	{
		return SlinkMediaContract.getDeviceUri(deviceId, PATH_SEGMENT);
	}

	private static Uri getEntryUri(final long id)
	{
		return SlinkMediaContract.getEntryUri(id, PATH_SEGMENT);
	}
}
