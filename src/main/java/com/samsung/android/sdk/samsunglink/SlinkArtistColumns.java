package com.samsung.android.sdk.samsunglink;

import android.provider.MediaStore;

/**
 * Adds provider columns to Android's ArtistColumns. THUMB_DATA has the same column name as in
 * SlinkAlbumColumns.
 */
public interface SlinkArtistColumns extends MediaStore.Audio.ArtistColumns, SlinkBaseColumns {

    /**
     * The album id.
     */
    public static final String ALBUM_ID = "album_id";


    /**
     * The number of tracks after eliminating duplicate tracks 
     * <P>Type: INTEGER</P>
     */
    public static final String NUM_DUP_REDUCED_TRACKS = "num_dup_reduced_tracks";

    public static final String ARTIST_INDEX_CHAR = "artist_index_char";

	/**
	 * The (first) album art URI
	 */
	public static final String THUMB_DATA = "thumb_data";
}
