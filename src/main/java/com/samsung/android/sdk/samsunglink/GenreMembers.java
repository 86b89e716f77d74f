package com.samsung.android.sdk.samsunglink;

import android.net.Uri;

/**
 * Contains the members of the media genres
 */
public final class GenreMembers implements SlinkAudioColumns {

	/**
	 * Name of the genre members table
	 */
	public static final String GENRE_MEMBERS_TABLE = "genre_members";

	/**
	 * The ID of the audio that is a part of the genre the corresponding row
	 * represents
	 */
	public static final String AUDIO_ID = "audio_id";

	/**
	 * The genre key
	 */
	public static final String GENRE_KEY = "genre_key";

	/**
	 * The genre id
	 */
	public static final String GENRE_ID = "genre_id";

	/**
	 * The genre name
	 */
	public static final String NAME = "name";

	/**
	 * mapping id
	 */
	public static final String GENRE_MAP_ID = "genre_map_id";

	/**
	 * MIME type for CONTENT_URI that points to a directory of audio.
	 */
	public static final String AUDIO_CONTENT_TYPE = SlinkMediaContract.getDirMimeType(SlinkAudio.AUDIO_TABLE);

	/**
	 * MIME type for CONTENT_URI that points to the single genre member
	 */
	public static final String GENRE_MEMBERS_CONTENT_TYPE = SlinkMediaContract.getItemMimeType(GENRE_MEMBERS_TABLE);

	/**
	 * URI
	 */
	public static final Uri CONTENT_URI = SlinkMediaContract.getContentUri(GENRE_MEMBERS_TABLE);

	/**
	 * Returns an uri that points to the corresponding genre members media with
	 * a specific ID
	 *
	 * @param genreMemberId
	 *            genre members ID
	 * @return URI
	 */
	private static Uri genreMembersUri(final long genreMemberId) {
		// Uses GENRE_MEMBERS_TABLE, the name behind CONTENT_URI and GENRE_MEMBERS_CONTENT_TYPE.
		// The directory type AUDIO_CONTENT_TYPE is built from the audio table name instead.
		return SlinkMediaContract.getDeviceUri(genreMemberId, GENRE_MEMBERS_TABLE);
	}
}
