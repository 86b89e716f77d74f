/*
 * Adds caption type, orientation, played flag and caption path column names to those inherited
 * from MediaStore.Video.VideoColumns and MediaColumns.
 */
package com.samsung.android.sdk.samsunglink;

import android.provider.MediaStore;

/**
 * Slink video column names.
 */
public interface SlinkVideoColumns extends MediaStore.Video.VideoColumns, MediaColumns {
    public static final String CAPTION_TYPE = "caption_type";
    public static final String ORIENTATION = "orientation";
    public static final String IS_PLAYED = "isPlayed";
    public static final String LOCAL_CAPTION_PATH = "local_caption_path";
    public static final String LOCAL_CAPTION_INDEX_PATH = "local_caption_index_path";
}
