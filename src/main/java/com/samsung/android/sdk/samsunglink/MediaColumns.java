/*
 * Adds store-specific column names to the platform media columns and SlinkBaseColumns;
 * AudioColumns and ImageColumns build on this interface.
 */
package com.samsung.android.sdk.samsunglink;

/**
 * Columns for all media files in the metadata store.
 */
public interface MediaColumns extends android.provider.MediaStore.MediaColumns, SlinkBaseColumns
{
    public static final String FILE_DIGEST = "file_digest";

    /**
     * ImageUris passes DUP_ID, BURST_ID and BURST_DUP_ID as the grouping column when it builds
     * best-device grouping URIs, so these strings must match the provider's columns.
     */
    public static final String DUP_ID = "dup_id";
    public static final String BURST_DUP_ID = "burst_dup_id";
    public static final String BURST_ID = "burst_id";

    public static final String MEDIA_TYPE = "media_type";
    public static final String DEVICE_PRIORITY = "device_priority";
    public static final String PHYSICAL_TYPE = "physical_type";
    public static final String TRANSPORT_TYPE = "transport_type";
    public static final String LOCAL_ID = "local_id";
    public static final String LOCAL_DATA = "local_data";
    public static final String LOCAL_SOURCE_MEDIA_ID = "local_source_media_id";

    public static final String LOCAL_THUMB_DATA = "local_thumb_data";
    public static final String LOCAL_THUMB_WIDTH = "local_thumb_width";
    public static final String LOCAL_THUMB_HEIGHT = "local_thumb_height";

    /**
     * Has the same value as AudioColumns.THUMB_DATA, so either reference reads the same column.
     */
    public static final String THUMB_DATA = "thumb_data";
    public static final String THUMB_WIDTH = "thumb_width";
    public static final String THUMB_HEIGHT = "thumb_height";

    public static final String INDEX_CHAR = "index_char";
}
