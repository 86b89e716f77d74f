package com.samsung.android.sdk.samsunglink;

import android.provider.MediaStore;

/**
 * Extends the platform audio columns and MediaColumns with the extra column names below.
 */
public interface SlinkAudioColumns extends MediaStore.Audio.AudioColumns, MediaColumns {

	String BUCKET_DISPLAY_NAME = "bucket_display_name";

	String ARTIST_INDEX_CHAR = "artist_index_char";

	String ALBUM_INDEX_CHAR = "album_index_char";

	String RECENTLY_PLAYED = "recently_played";

	String MOST_PLAYED = "most_played";

	String LOCAL_SOURCE_ALBUM_ID = "local_source_album_id";

}
