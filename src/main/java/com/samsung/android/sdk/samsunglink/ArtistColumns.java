/*
 * Artist constants derived from SlinkMediaContract: the type string, its dir and item MIME strings
 * (held under table and folder names), a content URI, and an unknown-artist placeholder.
 */
package com.samsung.android.sdk.samsunglink;

import android.net.Uri;

public final class ArtistColumns implements SlinkArtistColumns {
	public static final String ARTIST_TYPE = "artist";
	public static final String ARTIST_TABLE_NAME = SlinkMediaContract
			.getDirMimeType(ARTIST_TYPE);
	public static final String ARTIST_FOLDER_NAME = SlinkMediaContract
			.getItemMimeType(ARTIST_TYPE);
	public static final Uri ARTIST_CONTENT_URI = SlinkMediaContract
			.getContentUri(ARTIST_TYPE);
	public static final String UNKNOWN_ARTIST = "<unknown>";

	private static Uri artistUriForId(long id) {
		return SlinkMediaContract.getDeviceUri(id, ARTIST_TYPE);
	}
}
