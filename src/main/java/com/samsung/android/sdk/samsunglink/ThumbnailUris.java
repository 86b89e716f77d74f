/*
 * Binds the image_thumbs path to the shared thumbnail routines. Each helper forwards its arguments
 * to ThumbnailLoader with IMAGE_THUMBS as the authority, so loading, streaming and cancelling
 * address the same provider entries. ThumbnailLoader keys active requests by origId and groupId,
 * so a cancel with the same pair reaches a load still running.
 */
package com.samsung.android.sdk.samsunglink;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Utility class to query content:// URI paths for media store thumbnail
 * columns.
 */
public final class ThumbnailUris implements ThumbnailColumns
{
    /**
     * Constant string for this query path.
     */
    public static final String IMAGE_THUMBS = "image_thumbs";

    /**
     * MIME type of a file.
     */
    public static final String IMAGE_THUMBS_NAME =
            SlinkMediaContract.getItemMimeType(IMAGE_THUMBS);

    /**
     * MIME type of a file.
     */
    public static final String IMAGE_THUMBS_PATH =
            SlinkMediaContract.getItemMimeType(IMAGE_THUMBS);

    /**
     * The content:// style URI for this table.
     */
    public static final Uri IMAGE_THUMBS_URI =
            SlinkMediaContract.getContentUri(IMAGE_THUMBS);

    /**
     * Returns null if the stream cannot be opened or the request is cancelled. Scaling uses
     * requestedWidth for both sides: a 1024x768 thumbnail requested at width 256 decodes with
     * inSampleSize 4.
     */
    private static Bitmap decodeThumbnail(
            ContentResolver resolver,
            long origId, long groupId,
            int requestedWidth, int requestedHeight,
            boolean skipCacheGet, boolean skipCachePut,
            BitmapFactory.Options bitmapOptions)
    {
        return ThumbnailLoader.loadThumbnailBitmap(resolver, IMAGE_THUMBS,
            origId, groupId, requestedWidth, requestedHeight, skipCacheGet, skipCachePut,
            bitmapOptions);
    }

    public static Uri getThumbUri(long id)
    {
        return SlinkMediaContract.getEntryUri(id, IMAGE_THUMBS);
    }

    private static InputStream openThumbnailStream(
            ContentResolver resolver,
            long origId, long groupId,
            int requestedWidth, int requestedHeight,
            boolean skipCacheGet, boolean skipCachePut)
    {
        return ThumbnailLoader.openThumbnailStream(resolver, IMAGE_THUMBS,
                origId, groupId, requestedWidth, requestedHeight, skipCacheGet, skipCachePut);
    }

    private static void cancelThumbnail(ContentResolver resolver,
            long origId, long groupId)
    {
        // This only has an effect while a matching load or stream is active.
        ThumbnailLoader.cancelThumbnail(resolver, IMAGE_THUMBS, origId, groupId);
    }
}
