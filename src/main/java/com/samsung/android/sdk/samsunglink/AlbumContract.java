package com.samsung.android.sdk.samsunglink;

import android.net.Uri;

/**
 * The column constants and static methods used to access the media type corresponding to the "Albums" in the official Android MediaStore.
 * 
 * 
 */
public final class AlbumContract implements SlinkAlbumColumns
{
	public static final String ALBUM_PATH_SEGMENT = "album";

	/**
	 * Same text as Android's MediaStore.UNKNOWN_STRING.
	 */
	public static final String UNKNOWN_ALBUM_LABEL = "<unknown>";

	public static final Uri CONTENT_URI = SlinkMediaContract.getContentUri(ALBUM_PATH_SEGMENT);

	public static final String ITEM_MIME_TYPE = SlinkMediaContract.getItemMimeType(ALBUM_PATH_SEGMENT);

	public static final String DIR_MIME_TYPE = SlinkMediaContract.getDirMimeType(ALBUM_PATH_SEGMENT);

	private static Uri getAlbumDeviceUri(final long deviceId)
	{
		return SlinkMediaContract.getDeviceUri(deviceId, ALBUM_PATH_SEGMENT);
	}
}
