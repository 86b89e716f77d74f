package com.samsung.android.sdk.samsunglink;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Utility class to load thumbnails from a specific content provider
 *
 * @hide
 */
final class ThumbnailLoader
{
    private ThumbnailLoader() {
        // Cannot instantiate since all functions are static
    }

    /**
     * Keep track of in-process thumbnail requests, keyed by ThumbnailRequest.key.
     *
     * A request is added when it starts and removed when it finishes or when it is
     * cancelled via cancelThumbnail().
     */
    private static final ConcurrentHashMap activeRequests = new ConcurrentHashMap();

    // Get thumbnail loading parameters from thumbnail content provider
    private final static String THUMBNAIL_COLUMNS[] =
    {
        ThumbnailColumns.WIDTH_COLUMN,
        ThumbnailColumns.HEIGHT_COLUMN,
        ThumbnailColumns.THUMB_WIDTH,
        ThumbnailColumns.THUMB_HEIGHT,
        ThumbnailColumns.FULL_WIDTH,
        ThumbnailColumns.FULL_HEIGHT,
    };

    /**
     * Retrieve a bitmap from the particular authority.
     *
     * @param resolver resolver to use to open the content provider
     * @param authority content provider path to retrieve the particular thumbnail
     * @param origId original id of the media item to retrieve
     * @param requestedWidth requested width of the thumbnail
     * @param requestedHeight requested height of thumbnail
     * @param bitmapOptions options used to decode the bitmap
     * @return bitmap corresponding to scaled media item referenced by origId
     */
    public static Bitmap loadThumbnailBitmap(
            ContentResolver resolver, String authority,
            long origId, long groupId,
            int requestedWidth, int requestedHeight,
            boolean skipCacheGet, boolean skipCachePut,
            BitmapFactory.Options bitmapOptions)
    {
        // The request's height starts equal to requestedWidth; the requestedHeight argument
        // reaches only buildThumbnailUri.
        final ThumbnailRequest thumbnailRequest =
                new ThumbnailRequest(origId, groupId, requestedWidth);
        Uri thumbUri;

        // Registered before any I/O so cancelThumbnail can find it. A later request with the same
        // key overwrites this entry.
        activeRequests.put(thumbnailRequest.key, thumbnailRequest);

        // Now make the thumbnail request.
        try {
            // May lower requestedWidth/Height to the full size and fill bitmapWidth/Height from
            // the provider; both feed the steps below.
            thumbUri = buildThumbnailUri(
                thumbnailRequest, resolver, authority, origId, requestedWidth, requestedHeight,
                skipCacheGet, skipCachePut);

            // Read after buildThumbnailUri, so any cap to the full size applies. Example: a
            // 200x200 request gives 200.
            int maxRequestedLength =
                (Math.max(thumbnailRequest.requestedWidth, thumbnailRequest.requestedHeight));

            InputStream inputStream = null;
            Bitmap bitmap = null;
            try
            {
                // bitmapOptions must be non-null. If the caller set inJustDecodeBounds, sizing is
                // skipped and the decode below returns null with only the out fields filled.
                if (!thumbnailRequest.cancelled &&
                    !bitmapOptions.inJustDecodeBounds)
                {
                    // A size of zero or less means the provider gave none or the query was
                    // skipped, so the bounds are decoded from a first stream.
                    if (thumbnailRequest.bitmapWidth <= 0 ||
                        thumbnailRequest.bitmapHeight <= 0) {

                        inputStream = resolver.openInputStream(thumbUri);
                        if (inputStream == null) {
                            if (SlinkMediaContract.enabled) {
                                Log.e(SlinkMediaContract.TAG,
                                      "Unable to open inputStream for bitmap. origId:" + origId);
                            }
                            return null;
                        }

                        // The bounds are unknown, so decode them first.
                        bitmapOptions.inJustDecodeBounds = true;
                        // Reads only the header. An undecodable stream leaves outWidth and
                        // outHeight at -1, which yields scale 1 below for a positive request.
                        BitmapFactory.decodeStream(inputStream, null, bitmapOptions);

                        thumbnailRequest.bitmapWidth = bitmapOptions.outWidth;
                        thumbnailRequest.bitmapHeight = bitmapOptions.outHeight;

                        // The bounds pass consumes the stream, so the bitmap itself needs a fresh
                        // open.
                        inputStream.close();

                        // The second open forces skip_cache_get=false whatever the caller passed,
                        // and uses the request's possibly lowered size.
                        Uri.Builder b = SlinkMediaContract.getEntryUri(origId, authority).
                                buildUpon();
                        b.appendQueryParameter(ThumbnailColumns.REQUEST_WIDTH,
                            Integer.toString(thumbnailRequest.requestedWidth));
                        b.appendQueryParameter(ThumbnailColumns.REQUEST_HEIGHT,
                            Integer.toString(thumbnailRequest.requestedHeight));
                        b.appendQueryParameter(ThumbnailColumns.SKIP_CACHE_GET,
                            Boolean.toString(false));
                        b.appendQueryParameter(ThumbnailColumns.SKIP_CACHE_PUT,
                            Boolean.toString(skipCachePut));
                        thumbUri = b.build();
                    }

                    // Down sample so the decoded bitmap is close to the requested size.
                    int maxBitmapLength =
                        Math.max(thumbnailRequest.bitmapHeight,
                                 thumbnailRequest.bitmapWidth);
                    // Example: a 1024x768 bitmap with a request of 200 gives 1024/200 = 5.12,
                    // which rounds to 5. BitmapFactory rounds inSampleSize down to a power of two,
                    // 4, giving 256x192.
                    int scale = maxBitmapLength > maxRequestedLength
                            ? Math.round((float) maxBitmapLength / maxRequestedLength) : 1;
                    // A negative requested size makes the ratio negative; this keeps inSampleSize
                    // at least 1.
                    if (scale < 1) {
                        scale = 1;
                    }

                    // Must be cleared, or the full decode below would return null.
                    bitmapOptions.inJustDecodeBounds = false;
                    bitmapOptions.inSampleSize = scale;

                    if (SlinkMediaContract.enabled) {
                        Log.v(
                            SlinkMediaContract.TAG,
                            "::getThumbnailImage scaleFactor:" + scale +
                            " requested:" +
                            thumbnailRequest.requestedWidth + "x" +
                            thumbnailRequest.requestedHeight +
                            " bitmap:" +
                            thumbnailRequest.bitmapWidth + "x" +
                            thumbnailRequest.bitmapHeight);
                    }
                }

                // cancelThumbnail may flag the request during the bounds pass, so the flag is
                // checked again before the full open.
                if (thumbnailRequest.cancelled) {
                    return null;
                }

                inputStream = resolver.openInputStream(thumbUri);
                try
                {
                    // From here on, a cancel no longer stops this load.
                    bitmap = BitmapFactory.decodeStream(inputStream, null, bitmapOptions);
                    if (inputStream != null) {
                        inputStream.close();
                    }

                    if (bitmap != null) {
                        // inSampleSize stops at a power of two, so the result can still exceed the
                        // requested length. Continuing the example, 256x192 is scaled to 200x150.
                        int maxDim = Math.max(bitmap.getWidth(),bitmap.getHeight());

                        // Scale the bitmap down to the requested size.
                        if (maxDim > maxRequestedLength) {
                            // The longer side becomes maxRequestedLength; the shorter side is
                            // scaled by the same factor and truncated.
                            float scale = (float)maxRequestedLength / (float)maxDim;
                            int w;
                            int h;

                            if (maxDim == bitmap.getWidth()) {
                                w = maxRequestedLength;
                                h = (int) (bitmap.getHeight() * scale);
                            }
                            else {
                                w = (int) (bitmap.getWidth() * scale);
                                h = maxRequestedLength;
                            }
                            // A very thin image can truncate one side to 0, which
                            // createScaledBitmap rejects; the unscaled bitmap is then kept.
                            if (w > 0 && h > 0) {
                                Bitmap bmpPostScale = Bitmap.createScaledBitmap(
                                        bitmap, w, h, false);
                                // The longer side always changes, so createScaledBitmap returns a
                                // new bitmap and the source can be recycled.
                                bitmap.recycle();
                                bitmap = bmpPostScale;
                            }
                        }
                    }
                } catch (OutOfMemoryError e) {
                    // If scaling runs out of memory, the decoded, unscaled bitmap is still
                    // returned; if decoding runs out, null is returned.
                    if (SlinkMediaContract.enabled) {
                        if (bitmap != null) {
                            Log.e(SlinkMediaContract.TAG,
                                  "Unable to rescale bitmap. origId:" + origId, e);
                        }
                        else {
                            Log.e(SlinkMediaContract.TAG,
                                  "Unable to decode bitmap. origId:" + origId, e);
                        }
                    }
                }
            } catch (IOException e) {
                // Open and close failures land here, and whatever bitmap was reached so far is
                // returned.
                if (SlinkMediaContract.enabled) {
                    Log.e(SlinkMediaContract.TAG, "Unable to decode bitmap. origId:" + origId, e);
                }
            }
            finally {
                // Covers the paths where an exception skipped the explicit close.
                if (inputStream != null)
                    try { inputStream.close(); } catch (IOException e) { /* not important */ }
            }

            // The finally below uses remove(key, value), so a newer request under the same key
            // stays registered.
            return bitmap;
        }
        finally {
            // Release thumbnail request conditionally
            activeRequests.remove(thumbnailRequest.key, thumbnailRequest);
        }
    }


    /**
     * Helper function to build the thumbnail Uri.
     *
     * Queries the thumbnail properties unless skipCacheGet is set, and adds the request
     * parameters unless the request was cancelled.
     *
     * param thumbnailRequest class containing bookkeeping data
     * param resolver
     * param authority slink content provider that supports thumbnail retrieval
     * param origId original id of the file whose thumbnail we want
     * param requestedWidth
     * param requestedHeight
     * param skipCacheGet
     * param skipCachePut
     * return Uri to get the thumbnail
     */
    private static Uri buildThumbnailUri(
            ThumbnailRequest thumbnailRequest,
            ContentResolver resolver, String authority, long origId,
            int requestedWidth, int requestedHeight,
            boolean skipCacheGet, boolean skipCachePut)
    {
        Uri thumbnailContentProviderUri =
                SlinkMediaContract.getEntryUri(origId, authority);

        // Actual width and height
        int width = -1;
        int height = -1;

        // With skipCacheGet set, bitmapWidth/Height stay 0, so loadThumbnailBitmap decodes the
        // bounds itself.
        if (!skipCacheGet) {
            Cursor cursor =
                resolver.query(
                    thumbnailContentProviderUri,
                    THUMBNAIL_COLUMNS,
                    null,
                    null,
                    null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The indices follow the order of THUMBNAIL_COLUMNS, so reorder both together.
                    width = cursor.getInt(0);
                    height = cursor.getInt(1);

                    thumbnailRequest.bitmapWidth =
                        cursor.getInt(2);
                    thumbnailRequest.bitmapHeight =
                        cursor.getInt(3);

                    // Get the full width and full height
                    thumbnailRequest.fullWidth =
                        cursor.getInt(4);
                    thumbnailRequest.fullHeight =
                        cursor.getInt(5);

                    // The cap applies only when the provider reports a positive full size.
                    if ((thumbnailRequest.fullWidth > 0) &&
                        (thumbnailRequest.fullHeight > 0)){

                        // If requestedSize is bigger than full then just use full size
                        long requestedSize =
                            thumbnailRequest.requestedWidth * (long)thumbnailRequest.requestedHeight;
                        long fullSize =
                            thumbnailRequest.fullWidth * (long)thumbnailRequest.fullHeight;
                        // Areas are compared, not sides. Example: a request of 800x800 (640,000)
                        // against a full size of 1000x500 (500,000) becomes 1000x500.
                        if (requestedSize > fullSize) {
                            thumbnailRequest.requestedWidth = thumbnailRequest.fullWidth;
                            thumbnailRequest.requestedHeight = thumbnailRequest.fullHeight;
                        }
                    }
                }
                cursor.close();
            }
        }

        // Check if cancelled before making request
        if (!thumbnailRequest.cancelled) {

            Uri.Builder b = thumbnailContentProviderUri.buildUpon();
            // These use the method arguments, not the request fields capped above; the capped
            // fields only drive the cache check.
            b.appendQueryParameter(ThumbnailColumns.REQUEST_WIDTH, Integer.toString(requestedWidth));
            b.appendQueryParameter(ThumbnailColumns.REQUEST_HEIGHT, Integer.toString(requestedHeight));
            // Bypass the cache when the cached thumbnail is smaller than requested.
            skipCacheGet =
                skipCacheGet ||
                thumbnailRequest.requestedWidth > width ||
                thumbnailRequest.requestedHeight > height;

            // Example: if the cache reports 256x256 and the request is 512 wide, skip_cache_get
            // becomes true.
            b.appendQueryParameter(ThumbnailColumns.SKIP_CACHE_GET, Boolean.toString(skipCacheGet));
            b.appendQueryParameter(ThumbnailColumns.SKIP_CACHE_PUT, Boolean.toString(skipCachePut));

            return b.build();
        }
        // A cancelled request gets the bare entry URI, with no size or cache parameters.
        return thumbnailContentProviderUri;
    }

    /**
     * Helper function to open a stream to the thumbnail.
     *
     * @param authority content provider path which handles thumbnail retrieval
     * @param origId original id of the media item to retrieve
     * @param requestedWidth requested width of the thumbnail
     * @param requestedHeight requested height of thumbnail
     * @return an inputStream representing thumbnail, or null on failure or cancellation
     */
    public static InputStream openThumbnailStream(
            ContentResolver resolver, String authority,
            long origId, long groupId,
            int requestedWidth, int requestedHeight,
            boolean skipCacheGet, boolean skipCachePut)
    {
        InputStream inputStream = null;
        Uri thumbUri = null;
        final ThumbnailRequest thumbnailRequest =
                new ThumbnailRequest(origId, groupId, requestedWidth);

        // Registered so cancelThumbnail can flag it while buildThumbnailUri queries the provider.
        activeRequests.put(thumbnailRequest.key, thumbnailRequest);
        try {
            // Get the thumbnail Uri
            thumbUri = buildThumbnailUri(
                thumbnailRequest, resolver, authority, origId, requestedWidth, requestedHeight,
                skipCacheGet, skipCachePut);

            // The returned stream belongs to the caller, who must close it. It is null on
            // cancellation, on a null open or on any exception.
            if (!thumbnailRequest.cancelled) {
                // Open a stream from that thumbUri and return it
                inputStream = resolver.openInputStream(thumbUri);
            }
        } catch (Exception e) {
            if (SlinkMediaContract.enabled) {
                Log.e(SlinkMediaContract.TAG, "ThumbnailUtility.getThumbnailUri failed:", e);
            }
            inputStream = null;
        } finally {
            // Release thumbnail request conditionally
            activeRequests.remove(thumbnailRequest.key, thumbnailRequest);
        }
        // The entry is removed before the caller reads, so a later cancelThumbnail finds nothing
        // and sends no cancel query.
        return inputStream; // Return what we were able to get
    }

    /**
     * Helper to cancel a pending thumb request with the same original id and group id
     *
     * param resolver interface to interact with the content provider
     * param authority
     * param origId used as key to cancel/find the pending request
     */
    public static void cancelThumbnail(ContentResolver resolver, String authority,
            long origId, long groupId)
    {
        // The width 0 plays no part; only the key is used for the lookup.
        final ThumbnailRequest flagToCancel =
                new ThumbnailRequest(origId, groupId, 0);
        final ThumbnailRequest activeRequest =
                (ThumbnailRequest) ThumbnailLoader.activeRequests.get(flagToCancel.key);

        // With no request under this key, nothing is flagged and the provider is not queried.
        if (activeRequest != null) {
            // Remove from the active requests
            activeRequests.remove(activeRequest.key, activeRequest);

            // Mark the thumb as cancelled
            activeRequest.cancelled = true;

            // Sends cancel=true with group_id, and the returned cursor is closed unread.
            Uri.Builder b = SlinkMediaContract.getEntryUri(origId, authority).
                buildUpon();
            b.appendQueryParameter(ThumbnailColumns.CANCEL, Boolean.TRUE.toString());
            b.appendQueryParameter(ThumbnailColumns.GROUP_ID_PARAM, Long.toString(groupId));

            Cursor cursor = resolver.query(b.build(), null, null, null, null);
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
