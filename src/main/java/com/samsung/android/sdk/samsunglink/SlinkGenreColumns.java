package com.samsung.android.sdk.samsunglink;

import android.provider.MediaStore;

/**
 * GENRE_KEY here has the same value as GenreMembers.GENRE_KEY, so both name one column.
 */
public interface SlinkGenreColumns extends MediaStore.Audio.GenresColumns, SlinkBaseColumns {

	/**
	 * The genre key
	 */
	String GENRE_KEY = "genre_key";

	String ALBUM_ID = "album_id";

	/**
	 * The genre name
	 */
	String TITLE = "title";

	/**
	 * The artist id
	 */
	String ARTIST_ID = "artist_id";

	/**
	 * duplicate reduced count.
	 */
	String DUP_REDUCED_COUNT = "dup_reduced_count";

	/**
	 * Indicates the thumbnail data
	 */
	String THUMB_DATA = "thumb_data";
}
