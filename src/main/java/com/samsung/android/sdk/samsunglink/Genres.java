package com.samsung.android.sdk.samsunglink;

import android.net.Uri;

/**
 * Contains media genre based on some criteria for sorting and filtering
 */
public final class Genres implements SlinkGenreColumns {

	/**
	 * Name of the genre table
	 */
	public static final String GENRE = "genre";

	/**
	 * MIME type for CONTENT_URI that points to a directory of genre.
	 */
	public static final String CONTENT_DIR_TYPE = SlinkMediaContract.getDirMimeType(GENRE);

	/**
	 * MIME type for CONTENT_URI that points to the single genre
	 */
	public static final String CONTENT_ITEM_TYPE = SlinkMediaContract.getItemMimeType(GENRE);

	/**
	 * Artist name when it is unknown
	 */
	public static final String UNKNOWN_ARTIST_NAME = "<unknown>";

	/**
	 * URI
	 */
	public static final Uri CONTENT_URI = SlinkMediaContract.getContentUri(GENRE);

	/**
	 * Returns an uri that points to the corresponding genre media with a
	 * specific ID
	 * 
	 * @param genreId
	 *            genre ID
	 * @return URI
	 */
	private static Uri genreUri(final long genreId) {
		// Passing GENRE keeps this uri on the same table name as CONTENT_URI and the MIME types
		// above.
		return SlinkMediaContract.getDeviceUri(genreId, GENRE);
	}

}
