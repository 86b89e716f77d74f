/*
 * Gives access to video thumbnails by passing VIDEO_THUMBS_TYPE to ThumbnailLoader and
 * SlinkMediaContract. Loading, streaming and removal forward their arguments unchanged: id and
 * dupId select the thumbnail, while maxWidth, maxHeight, crop and the exact-size flag shape it as
 * ThumbnailLoader decides.
 */
package com.samsung.android.sdk.samsunglink;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public final class VideoThumbnailStore implements ThumbnailColumns {
    public static final String VIDEO_THUMBS_TYPE = "video_thumbs";

    /**
     * Both this and THUMBS_BASE_PATH hold the item MIME type for video_thumbs.
     */
    public static final String THUMBS_BASE_URI = SlinkMediaContract.getItemMimeType(VIDEO_THUMBS_TYPE);

    public static final String THUMBS_BASE_PATH = SlinkMediaContract.getItemMimeType(VIDEO_THUMBS_TYPE);

    public static final Uri THUMBS_CONTENT_URI = SlinkMediaContract.getContentUri(VIDEO_THUMBS_TYPE);

    private static Bitmap loadThumbnailBitmap(ContentResolver contentResolver, long id, long dupId, int maxWidth, int maxHeight, boolean crop, boolean exactMatch, BitmapFactory.Options options) {
        // The options object is handed straight to the loader for bitmap decoding.
        return ThumbnailLoader.loadThumbnailBitmap(contentResolver, VIDEO_THUMBS_TYPE, id, dupId, maxWidth, maxHeight, crop, exactMatch, options);
    }

    private static InputStream openThumbnailStream(ContentResolver contentResolver, long id, long dupId, int maxWidth, int maxHeight, boolean crop, boolean requestExactSize) {
        return ThumbnailLoader.openThumbnailStream(contentResolver, VIDEO_THUMBS_TYPE, id, dupId, maxWidth, maxHeight, crop, requestExactSize);
    }

    public static Uri getThumbnailUri(long id) {
        // A per-id URI built with getDeviceUri under the thumbnail type.
        return SlinkMediaContract.getDeviceUri(id, VIDEO_THUMBS_TYPE);
    }

    private static void removeThumbnail(ContentResolver contentResolver, long id, long dupId) {
        // Removal goes through ThumbnailLoader.cancelThumbnail with the same id and dupId pair
        // used for loading.
        ThumbnailLoader.cancelThumbnail(contentResolver, VIDEO_THUMBS_TYPE, id, dupId);
    }
}
