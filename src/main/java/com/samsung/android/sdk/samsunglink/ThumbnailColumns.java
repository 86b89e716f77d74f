package com.samsung.android.sdk.samsunglink;

/**
 * Additional columns for thumbnail content from the content provider.
 */
public interface ThumbnailColumns extends SlinkBaseColumns
{
    /**
     * Same "_size" string as FileColumns.SIZE_COLUMN.
     */
    final public static String SIZE = "_size";
    final public static String WIDTH_COLUMN = "width";
    final public static String HEIGHT_COLUMN = "height";
    final public static String ORIENTATION = "orientation";

    /**
     * ThumbnailLoader lowers the requested size to these when the requested area exceeds full
     * width times full height.
     */
    final public static String FULL_WIDTH = "full_width";
    final public static String FULL_HEIGHT = "full_height";

    /**
     * Actual width of the thumbnail image.
     */
    final public static String THUMB_WIDTH = "thumb_width";
    /**
     * Actual height of the thumbnail image.
     */
    final public static String THUMB_HEIGHT = "thumb_height";


    /**
     * Query parameters for the requested thumbnail size.
     */
    final public static String REQUEST_WIDTH = "width";
    /**
     * Same strings as WIDTH_COLUMN and HEIGHT_COLUMN; here they go out as URI query parameters
     * instead of projection columns.
     */
    final public static String REQUEST_HEIGHT = "height";

    /**
     * Query parameter to skip reading the thumbnail from the cache.
     */
    final public static String SKIP_CACHE_GET = "skip_cache_get";

    /**
     * Query parameter to skip storing the thumbnail in the cache.
     */
    final public static String SKIP_CACHE_PUT = "skip_cache_put";
    /**
     * cancelThumbnail sends this as "true", together with GROUP_ID_PARAM.
     */
    final public static String CANCEL = "cancel";

    /**
     * Parameter to request that only the cache is queried for the thumb.
     */
    final public static String CACHE_ONLY = "cache_only";

    /**
     * Query parameter carrying the group id of a thumbnail request.
     */
    final public static String GROUP_ID_PARAM = "group_id";
  
}
