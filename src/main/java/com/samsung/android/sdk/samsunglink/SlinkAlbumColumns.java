package com.samsung.android.sdk.samsunglink;

import android.provider.MediaStore;

/**
 * Adds provider columns to Android's AlbumColumns. PHYSICAL_TYPE and TRANSPORT_TYPE share column
 * names with those DevicePhysicalType and DeviceTransportType read.
 */
public interface SlinkAlbumColumns extends MediaStore.Audio.AlbumColumns, SlinkBaseColumns {

    /**
     * The audio id.
     */
    public static final String AUDIO_ID = "audio_id";

    /**
     * The artist id of this album.
     */
    public static final String ARTIST_REFERENCE_ID = "artist_id";

    /**
     * The artist whose songs appear on this album.
     * <P>Type: TEXT</P>
     */
    public static final String ALBUM_ARTIST = "album_artist";

    public static final String ALBUM_ARTIST_KEY = "album_artist_key";

    public static final String NUM_DUP_REDUCED_SONGS = "num_dup_reduced_songs";

    public static final String ALBUM_INDEX_CHAR = "album_index_char";

	/**
	 * The id of the album on its source device.
	 */
	public static final String LOCAL_SOURCE_ALBUM_ID = "local_source_album_id";

	/** 
	 * The origin of the album
	 */
	public static final String PHYSICAL_TYPE = "physical_type";

	/**
	 * The (first) album art URI
	 */
	public static final String THUMB_DATA = "thumb_data";

	/**
	 * The device transport type
	 */
	public static final String TRANSPORT_TYPE = "transport_type";

}
