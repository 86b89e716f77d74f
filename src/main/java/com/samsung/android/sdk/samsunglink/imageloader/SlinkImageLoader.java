/*
 * Loads bitmaps for media rows and device icons asynchronously. A request is served first from an
 * in-memory cache, then from local media-store or file sources, then from a provider's cache-only
 * copy, and finally from a provider fetch at the requested size. Each load returns an
 * ImageContainer at once and may call the listener immediately with whatever the cache holds. Work
 * then moves to a two-thread executor, which may hand off to a four-thread executor; both order
 * their queues by priority and then by submission order. Results reach the listener through a
 * main-looper Handler, where the cache is also updated. The container's volatile cancel flag is
 * checked at each stage, and a cancel URI can abort a blocking provider open.
 */
package com.samsung.android.sdk.samsunglink.imageloader;

import static com.samsung.android.sdk.samsunglink.SlinkMediaStore.ENABLE_LOGGING;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.samsung.android.sdk.samsunglink.SlinkMediaStore;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class SlinkImageLoader {
    private static final String TAG = SlinkImageLoader.class.getSimpleName();

    private final Context mContext;
    private final SlinkImageCache mCache;
    /**
     * Fixed at two threads with no idle timeout. Because the PriorityBlockingQueue has no
     * comparator, queued tasks are ordered by FIFOPriofityRunnable.compareTo, which is why every
     * submission here is wrapped in one.
     */
    private final ExecutorService mFileCacheExecutor = new ThreadPoolExecutor(2, 2, 0L, TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<Runnable>());
    /**
     * Remote fetches get their own four-thread pool, so slow network loads don't hold up
     * file-cache lookups. Its queue uses the same priority-then-FIFO ordering.
     */
    private final ExecutorService mRemoteExecutor = new ThreadPoolExecutor(4, 4, 0L, TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<Runnable>());
    /**
     * Worker threads post every listener callback and cache write through this handler, so
     * listeners and the cache are touched only on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * A 16 KB scratch buffer per worker thread, lent to BitmapFactory through inTempStorage. Being
     * thread-local, concurrent decodes on different workers never share a buffer.
     */
    private static final ThreadLocal<byte[]> sDecodeBuffer = new ThreadLocal<byte[]>() {
        @Override
        protected byte[] initialValue() {
            return new byte[16384];
        }
    };

    public SlinkImageLoader(Context context, SlinkImageCache imageCache) {
        mContext = context.getApplicationContext();
        mCache = (imageCache != null) ? imageCache : new NullImageCache();
    }

    public ImageContainer loadDeviceIcon(final long deviceId, final SlinkMediaStore.Device.IconSize size,
            final SlinkMediaStore.Device.IconTheme theme, final int[] states, ImageView imageView) {
        // The ImageView listener gets 0 for both the default and the error resource ids.
        final SlinkImageViewImageListener imageListener = new SlinkImageViewImageListener(imageView, 0, 0);
        return loadDeviceIcon(deviceId, size, theme, states, imageListener);
    }

    public ImageContainer loadDeviceIcon(final long deviceId, final SlinkMediaStore.Device.IconSize size,
            final SlinkMediaStore.Device.IconTheme theme, final int[] states, final SlinkImageListener imageListener) {
        // Builds the key as "id:size:theme:[states]". Arrays.sort runs in place on the caller's
        // array, so states {3,1} and {1,3} both yield "[1, 3]" and share one entry.
        StringBuilder sb = new StringBuilder();
        sb.append(deviceId);
        sb.append(":");
        sb.append(size);
        sb.append(":");
        sb.append(theme);
        sb.append(":");
        Arrays.sort(states);
        sb.append(Arrays.toString(states));
        final String cacheKey = sb.toString();
        SlinkBitmapInfo cachedBitmapInfo = mCache.getBitmapInfo(cacheKey);
        final ImageContainer imageContainer = new ImageContainer(null, null, cacheKey, imageListener);
        // On a hit the listener receives the cached bitmap synchronously and the container is
        // marked complete. On a miss it first receives an empty container, then the icon is
        // fetched on the file-cache executor at priority 0.
        if (cachedBitmapInfo != null) {
            if (ENABLE_LOGGING) {
                Log.d(TAG, "cache hit for device icon " + deviceId);
            }
            imageContainer.mBitmap = cachedBitmapInfo.getBitmap();
            imageContainer.complete = true;
            imageListener.onResponse(imageContainer, true);
        } else {
            imageListener.onResponse(imageContainer, true);
            mFileCacheExecutor.execute(new FIFOPriofityRunnable(new Runnable() {
                @Override
                public void run() {
                    if (ENABLE_LOGGING) {
                        Log.d(TAG, "load device icon start for device " + deviceId);
                    }

                    Bitmap bitmap = null;

                    try {
                        // Runs on a worker thread. A FileNotFoundException becomes an error
                        // callback on the main thread, and no cache entry is written.
                        bitmap = SlinkMediaStore.Device.getDeviceIcon(mContext, deviceId, size, theme, states);
                    } catch (FileNotFoundException e) {
                        if (ENABLE_LOGGING) {
                            Log.d(TAG, "FileNotFoundException for device icon for device " + deviceId);
                        }
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageContainer.mListener.onErrorResponse(imageContainer);
                            }
                        });
                        return;
                    }

                    // We need a final variable to pass to the runnable.
                    final Bitmap bitmap2 = bitmap;

                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The entry is stored with requested dimensions 0×0, since icons carry
                            // no size request.
                            SlinkBitmapInfo bitmapInfo = new SlinkBitmapInfo(bitmap2, 0, 0);
                            mCache.putBitmapInfo(imageContainer.getCacheKey(), bitmapInfo);
                            if (ENABLE_LOGGING) {
                                Log.d(TAG, "Loaded device icon bitmap for device " + deviceId);
                            }
                            imageContainer.mBitmap = bitmap2;
                            imageContainer.mListener.onResponse(imageContainer, false);
                        }
                    });
                }
            }, 0));
        }

        return imageContainer;
    }

    /**
     * Passing null options lets loadImage apply its RGB_565 default.
     */
    public ImageContainer loadImageFromCursor(Cursor c, ImageView imageView, int requestedMaxWidth,
            int requestedMaxHeigth, int priority, int defaultImageResId, int errorImageResId) {
        final SlinkImageViewImageListener imageListener = new SlinkImageViewImageListener(imageView, defaultImageResId,
                errorImageResId);
        final SlinkImageRequest imageRequest = SlinkImageRequest.createFromCursor(c, requestedMaxWidth,
                requestedMaxHeigth, priority);
        return loadImage(imageRequest, imageListener, null);
    }

    public ImageContainer loadImage(SlinkImageRequest imageRequest, SlinkImageListener imageListener,
            BitmapFactory.Options bitmapFactoryOptions) {
        if (ENABLE_LOGGING) {
            Log.d(TAG, "loadImage " + imageRequest);
        }

        // loadImage must run on the main thread: it reads the cache and may call the listener
        // synchronously.
        throwIfNotOnMainThread();

        // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4. The options object is stored on
        // the container, and worker tasks later change its inSampleSize and inTempStorage, so
        // caller-supplied options are changed too.
        if (bitmapFactoryOptions == null) {
            bitmapFactoryOptions = new BitmapFactory.Options();
            bitmapFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        }

        final String cacheKey = getCacheKey(imageRequest);
        SlinkBitmapInfo cachedBitmapInfo = mCache.getBitmapInfo(cacheKey);
        // First try to serve the request out of our memory cache then
        // our file cache
        ImageContainer imageContainer;
        if (cachedBitmapInfo != null) {
            if (ENABLE_LOGGING) {
                Log.d(TAG, "cache hit for " + imageRequest);
            }
            imageContainer = new ImageContainer(cachedBitmapInfo.getBitmap(), imageRequest, cacheKey, imageListener);
            imageContainer.bitmapFactoryOptions = bitmapFactoryOptions;
            // Compares the size the cached entry was requested at, not its pixel size. For
            // example, an entry cached for 256×256 is too small for a 512×256 request. It is still
            // shown as an interim image while the load continues.
            boolean isTooSmall = isBitmapTooSmall(cachedBitmapInfo, imageRequest);
            if (!isTooSmall) {
                imageContainer.complete = true;
            } else if (ENABLE_LOGGING) {
                Log.d(TAG, "bitmap in cache too small for request " + imageRequest);
            }
            // Use this bitmap even if it's too small, because,
            // hey, we have nothing better.
            imageListener.onResponse(imageContainer, true);
            if (imageContainer.complete) {
                return imageContainer;
            }
        } else if (ENABLE_LOGGING) {
            Log.d(TAG, "cache miss for " + imageRequest);
        }

        // The request is not satisfied yet, so create a fresh image container
        // for the file cache load.
        imageContainer = new ImageContainer(null, imageRequest, cacheKey, imageListener);
        imageContainer.bitmapFactoryOptions = bitmapFactoryOptions;
        // Skipped when an interim bitmap was just delivered, so the listener is not handed a null
        // bitmap right after it.
        if (cachedBitmapInfo == null) {
            imageListener.onResponse(imageContainer, true);
        }

        // We perform file cache lookups on a different executor.
        // Then do remote lookups on a third executor.
        mFileCacheExecutor.execute(new FIFOPriofityRunnable(new LoadFromFileCacheTask(imageContainer), imageRequest
                .getPriority()));
        return imageContainer;
    }

    /**
     * The key is "rowId:mediaType", so row 42 of type 1 gives "42:1". Size is not part of the key:
     * one entry per row holds whatever size was stored last, and isBitmapTooSmall plus the width
     * check in dispatchBitmapResult handle size differences.
     */
    private String getCacheKey(SlinkImageRequest imageRequest) {
        return new StringBuilder().append(imageRequest.getRowId()).append(":").append(imageRequest.getMediaType())
                .toString();
    }

    private void throwIfNotOnMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
        }
    }

    /**
     * True if either requested dimension of the cached entry is below the new request's.
     */
    private boolean isBitmapTooSmall(SlinkBitmapInfo bitmapInfo, SlinkImageRequest imageRequest) {
        return bitmapInfo.getRequestedMaxWidth() < imageRequest.getMaxWidth()
                || bitmapInfo.getRequestedMaxHeight() < imageRequest.getMaxHeight();
    }

    /**
     * Shrinks the bitmap so its longer side matches the larger requested dimension, keeping the
     * aspect ratio; it never enlarges. Example: 1000×500 with a 400×300 request gives scale 0.4
     * and a 400×200 result. On success the source is recycled. On an OutOfMemoryError it is
     * returned unchanged.
     */
    private Bitmap createFineScaledBitmap(Bitmap bitmap, int requestedMaxWidth, int requestedMaxHeight) {
        int maxRequestDim = Math.max(requestedMaxWidth, requestedMaxHeight);
        int maxActualDim = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxActualDim > maxRequestDim) {
            float scale = (float) maxRequestDim / maxActualDim;
            int width;
            int height;
            if (maxActualDim == bitmap.getWidth()) {
                width = maxRequestDim;
                height = (int) (bitmap.getHeight() * scale);
            } else {
                width = (int) (bitmap.getWidth() * scale);
                height = maxRequestDim;
            }
            // A very thin bitmap can truncate one side to 0, which createScaledBitmap rejects, so
            // the original is kept instead.
            if ((width > 0) && (height > 0)) {
                try {
                    Bitmap tmpBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                    bitmap.recycle();
                    bitmap = tmpBitmap;
                } catch (OutOfMemoryError oome) {
                    if (ENABLE_LOGGING) {
                        Log.v(TAG, "Out of memory fine-scaling Bitmap.", oome);
                    }
                }
            }
        }

        return bitmap;

    }

    /**
     * Runs on the file-cache executor in this order: a local decode, then the provider entry's
     * metadata, then a cache-only open. It ends in a LoadFromRemoteTask if the provider has no
     * row, no cached copy, or only a copy requested too small.
     */
    private class LoadFromFileCacheTask implements Runnable {

        /**
         * For image requests whose longer side is under 512 and that have a local media id, the
         * system's MINI_KIND thumbnail is used. Otherwise the local file is decoded directly.
         */
        private static final int LOCAL_MEDIA_STORE_THUMB_MAX = 512;

        private final ImageContainer imageContainer;

        public LoadFromFileCacheTask(ImageContainer imageContainer) {
            this.imageContainer = imageContainer;
        }

        @Override
        public void run() {
            if (imageContainer.isCanceled()) {
                return;
            }

            if (ENABLE_LOGGING) {
                Log.d(TAG, "loadFromFileCache start for " + imageContainer.getRequest());
            }

            // A successful local load has already been dispatched to the listener, so nothing else
            // is needed.
            boolean didLoadLocal = loadLocalCopy();
            if (didLoadLocal) {
                return;
            }

            SlinkImageRequest request = imageContainer.getRequest();

            long rowId = request.getRowId();
            Uri entryUri;
            // Types 2, 13 and 14 look up album art by the request's album id, while type 12 uses
            // the row id itself as the album. Any other type throws on the worker thread.
            switch (request.getMediaType()) {
                case 1:
                    entryUri = SlinkMediaStore.Images.Thumbnails.getEntryUri(rowId);
                    break;
                case 2:
                case 13:
                case 14:
                    entryUri = SlinkMediaStore.Audio.AlbumArt.getEntryUri(request.getAlbumId());
                    break;
                case 3:
                    entryUri = SlinkMediaStore.Video.Thumbnails.getEntryUri(rowId);
                    break;
                case 12:
                    entryUri = SlinkMediaStore.Audio.AlbumArt.getEntryUri(rowId);
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported mediaType " + request.getMediaType()
                            + " in image request " + request);
            }

            // Metadata comes from the provider entry. A null cursor or an empty one means nothing
            // is cached there, so the load goes straight to the remote path.
            final Cursor cursor = mContext.getContentResolver().query(entryUri, null, null, null, null);
            int cacheWidth, cacheHeight, requestedWidth, requestedHeight, fullWidth, fullHeight;
            try {
                if (imageContainer.isCanceled()) {
                    return;
                }

                if (cursor == null) {
                    startRemoteLoad(entryUri);
                    return;
                }

                boolean hasResults = cursor.moveToFirst();
                if (!hasResults) {
                    startRemoteLoad(entryUri);
                    return;
                }

                // Reads the cached thumbnail's pixel size, the size that thumbnail was requested
                // at, and the source's full size.
                cacheWidth = cursor.getInt(cursor.getColumnIndex("thumb_width"));
                cacheHeight = cursor.getInt(cursor.getColumnIndex("thumb_height"));
                requestedWidth = cursor.getInt(cursor.getColumnIndex("width"));
                requestedHeight = cursor.getInt(cursor.getColumnIndex("height"));
                fullWidth = cursor.getInt(cursor.getColumnIndex("full_width"));
                fullHeight = cursor.getInt(cursor.getColumnIndex("full_height"));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // cache_only asks the provider for its stored copy only. The worker's thread id is
            // passed as group_id.
            final Uri loadFromCacheUri = entryUri.buildUpon()
                    .appendQueryParameter("cache_only", Boolean.TRUE.toString())
                    .appendQueryParameter("group_id", Long.toString(Thread.currentThread().getId()))
                    .build();

            // The sample size is worked out from the cached thumbnail's pixel size, since that is
            // what gets decoded.
            imageContainer.bitmapFactoryOptions.inSampleSize = calcScaleFactor(request, cacheWidth, cacheHeight);

            Bitmap bitmap = null;
            try {
                // loadBitmap itself dispatches the result. A FileNotFoundException means no cached
                // copy exists, so the remote path is tried unless the request was cancelled.
                bitmap = loadBitmap(imageContainer, loadFromCacheUri);
            } catch (FileNotFoundException e) {
                if (!imageContainer.isCanceled()) {
                    startRemoteLoad(entryUri);
                }
                return;
            }

            if (imageContainer.isCanceled()) {
                return;
            }

            // A remote fetch follows only if the cached copy was requested below the source's full
            // size in both dimensions and is too small for this request. Example: requested
            // 256×256, full 2000×1500, request 512×512 leads to a fetch. A null bitmap ends the
            // task here.
            if (bitmap != null && requestedWidth < fullWidth && requestedHeight < fullHeight) {
                SlinkBitmapInfo cacheBitmapInfo = new SlinkBitmapInfo(bitmap, requestedWidth, requestedHeight);
                boolean isBitmapTooSmall = isBitmapTooSmall(cacheBitmapInfo, request);
                if (isBitmapTooSmall) {
                    startRemoteLoad(entryUri);
                }
            }
        }

        private void startRemoteLoad(Uri entryUri) {
            mRemoteExecutor.execute(new FIFOPriofityRunnable(new LoadFromRemoteTask(imageContainer, entryUri),
                    imageContainer.getRequest().getPriority()));
        }

        /**
         * Lends the thread buffer only when the caller left inTempStorage empty, and takes it back
         * afterwards so the options don't keep another thread's buffer. An OutOfMemoryError yields
         * null, which sends the task on to the provider path.
         */
        private Bitmap loadLocalBitmap() {
            SlinkImageRequest request = imageContainer.mRequest;
            Bitmap bitmap = null;
            boolean set = false;
            if (imageContainer.bitmapFactoryOptions.inTempStorage == null) {
                imageContainer.bitmapFactoryOptions.inTempStorage = sDecodeBuffer.get();
                set = true;
            }

            try {
                switch (request.getMediaType()) {
                    case 1:
                        bitmap = loadLocalBitmapImage(request, imageContainer.bitmapFactoryOptions);
                        break;
                    case 2:
                    case 12:
                        bitmap = loadLocalBitmapAlbumArt(request, imageContainer.bitmapFactoryOptions);
                        break;
                    case 3:
                        bitmap = loadLocalBitmapVideo(request, imageContainer.bitmapFactoryOptions);
                        break;
                    default:
                        break;
                }
            } catch (OutOfMemoryError e) {
                // Ignore
            }

            if (set) {
                imageContainer.bitmapFactoryOptions.inTempStorage = null;
            }

            if (bitmap != null) {
                bitmap = createFineScaledBitmap(bitmap, request.getMaxWidth(), request.getMaxHeight());
            }
            return bitmap;
        }

        private Bitmap loadLocalBitmapImage(SlinkImageRequest request, BitmapFactory.Options bitmapOptions) {
            Bitmap bitmap;
            int max = Math.max(request.getMaxWidth(), request.getMaxHeight());
            // Decodes the file in two passes: bounds only, then a subsampled full decode. Example:
            // a 4000×3000 photo for a 500×500 request gives inSampleSize round(3000/500) = 6.
            if (request.getLocalSourceMediaId() <= 0L || max >= LOCAL_MEDIA_STORE_THUMB_MAX) {
                bitmapOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(request.getLocalData(), bitmapOptions);
                bitmapOptions.inJustDecodeBounds = false;
                bitmapOptions.inSampleSize = calcScaleFactor(request, bitmapOptions.outWidth, bitmapOptions.outHeight);
                bitmap = BitmapFactory.decodeFile(request.getLocalData(), bitmapOptions);
            } else {
                // Passes the worker's thread id as the thumbnail request's group id.
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(),
                        request.getLocalSourceMediaId(), Thread.currentThread().getId(),
                        MediaStore.Images.Thumbnails.MINI_KIND, bitmapOptions);
            }
            return bitmap;
        }

        private Bitmap loadLocalBitmapVideo(SlinkImageRequest request, BitmapFactory.Options bitmapOptions) {
            // Video always uses the system MINI_KIND thumbnail, whatever size was requested.
            final Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(mContext.getContentResolver(),
                    request.getLocalSourceMediaId(), Thread.currentThread().getId(),
                    MediaStore.Video.Thumbnails.MINI_KIND, bitmapOptions);

            return bitmap;
        }

        /**
         * Looks up the album's album_art file path, falling back to the media album-art content
         * URI when the path is empty. The stream is opened twice because the bounds-only pass uses
         * up the first one. An IOException yields null.
         */
        private Bitmap loadLocalBitmapAlbumArt(SlinkImageRequest request, BitmapFactory.Options bitmapOptions) {
            Bitmap bitmap = null;
            String filePath = null;

            InputStream is = null;

            ContentResolver r = mContext.getContentResolver();
            Cursor c = r.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Audio.Albums.ALBUM_ART }, "_id=?",
                    new String[] { Long.toString(request.getLocalSourceAlbumId()) }, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    filePath = c.getString(0);
                }
                c.close();
            }

            try {
                is = openAlbumArtInputStream(r, filePath, request);
                bitmapOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, null, bitmapOptions);
                bitmapOptions.inJustDecodeBounds = false;
                bitmapOptions.inSampleSize = calcScaleFactor(request, bitmapOptions.outWidth, bitmapOptions.outHeight);
                is.close();
                is = openAlbumArtInputStream(r, filePath, request);
                bitmap = BitmapFactory.decodeStream(is, null, bitmapOptions);
            } catch (IOException ioe) {
                if (ENABLE_LOGGING) {
                    Log.d(TAG, "Error loading local album art:" + request, ioe);
                }
            } finally {
                closeInputStreamQuietly(is);
            }
            return bitmap;
        }

        private InputStream openAlbumArtInputStream(ContentResolver r, String filePath, SlinkImageRequest request)
                throws IOException {
            InputStream is;
            if (!TextUtils.isEmpty(filePath)) {
                is = new FileInputStream(filePath);
            } else {
                is = r.openInputStream(ContentUris.withAppendedId(
                        Uri.parse("content://media/external/audio/albumart"), request.getLocalSourceAlbumId()));
            }
            return is;
        }

        /**
         * Returns true only when a non-null bitmap was decoded and dispatched. False lets run() go
         * on to the provider path.
         */
        private boolean loadLocalCopy() {
            boolean didLoad;
            final boolean canLoadLocalCopy = canLoadLocalCopy();
            if (canLoadLocalCopy) {
                Bitmap bitmap = loadLocalBitmap();
                didLoad = bitmap != null;
                if (didLoad) {
                    dispatchBitmapResult(imageContainer, bitmap);
                }
            } else {
                didLoad = false;
            }
            return didLoad;
        }

        /**
         * Type 1 qualifies with a small request plus a media id, or with any local file path.
         * Types 2 and 12 need an album id and type 3 a media id. Every other type, including 13
         * and 14, never loads locally.
         */
        private boolean canLoadLocalCopy() {
            SlinkImageRequest request = imageContainer.mRequest;
            boolean canLoadLocalCopy;
            switch (request.getMediaType()) {
                case 1:
                    canLoadLocalCopy = (Math.max(request.getMaxWidth(), request.getMaxHeight()) < LOCAL_MEDIA_STORE_THUMB_MAX && request
                            .getLocalSourceMediaId() > 0L) || !TextUtils.isEmpty(request.getLocalData());
                    break;
                case 2:
                case 12:
                    canLoadLocalCopy = request.getLocalSourceAlbumId() > 0L;
                    break;
                case 3:
                    canLoadLocalCopy = request.getLocalSourceMediaId() > 0L;
                    break;
                default:
                    canLoadLocalCopy = false;
            }
            return canLoadLocalCopy;
        }
    }

    /**
     * A helper that performs a remote fetch for media.
     */
    private class LoadFromRemoteTask implements Runnable {

        private final Uri entryUri;
        private final ImageContainer imageContainer;

        public LoadFromRemoteTask(ImageContainer imageContainer, Uri entryUri) {
            this.imageContainer = imageContainer;
            this.entryUri = entryUri;
        }

        @Override
        public void run() {
            // Runs on the remote executor. It asks the provider to skip its cache read but store
            // the fetched copy, at the request's maximum width and height.
            if (imageContainer.isCanceled()) {
                return;
            }

            if (ENABLE_LOGGING) {
                Log.d(TAG, "loadFromRemote start for " + imageContainer.getRequest());
            }
            Uri.Builder builder = entryUri.buildUpon();
            builder.appendQueryParameter("skip_cache_put", Boolean.toString(false));
            builder.appendQueryParameter("skip_cache_get", Boolean.toString(true));
            builder.appendQueryParameter("width", Integer.toString(imageContainer.mRequest.getMaxWidth()));
            builder.appendQueryParameter("height", Integer.toString(imageContainer.mRequest.getMaxHeight()));
            builder.appendQueryParameter("group_id", Long.toString(Thread.currentThread().getId()));

            try {
                // The bitmap is dispatched inside loadBitmap. Only a FileNotFoundException is
                // reported here, and only if the request is still live when the main thread
                // handles it.
                loadBitmap(imageContainer, builder.build());
            } catch (FileNotFoundException e) {
                if (ENABLE_LOGGING) {
                    Log.d(TAG, "FileNotFoundException for " + imageContainer.getRequest());
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!imageContainer.isCanceled()) {
                            imageContainer.mListener.onErrorResponse(imageContainer);
                        }
                    }
                });
            }
        }
    }

    /**
     * Picks the sample size from the shorter side's ratio, rounded, and never below 1. Example: a
     * 1200×800 image for a 400×400 request gives round(800/400) = 2. An image within both bounds
     * gives 1.
     */
    private int calcScaleFactor(SlinkImageRequest imageRequest, int actualWidth, int actualHeight) {
        int inSampleSize = 1;
        if (actualHeight > imageRequest.getMaxHeight() || actualWidth > imageRequest.getMaxWidth()) {
            if (actualWidth > actualHeight) {
                inSampleSize = Math.round((float) actualHeight / (float) imageRequest.getMaxHeight());
            } else {
                inSampleSize = Math.round((float) actualWidth / (float) imageRequest.getMaxWidth());
            }

        }
        return Math.max(inSampleSize, 1);
    }

    /**
     * Closes the stream and swallows any IOException; a null stream is skipped.
     */
    private void closeInputStreamQuietly(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException ioe) {
                // Ignore
            }
        }
    }

    /**
     * Opens the URI, decodes it with the container's options, fine-scales the result and
     * dispatches it. The return value is the dispatched bitmap. If the stream is null or the
     * request was cancelled, it returns null and dispatches nothing. A decode that fails or runs
     * out of memory is dispatched as null, which the listener receives as an error.
     */
    private Bitmap loadBitmap(final ImageContainer imageContainer, Uri loadFromCacheUri) throws FileNotFoundException {

        // Querying this URI cancels the pending open of loadFromCacheUri.
        imageContainer.mCancelUri = loadFromCacheUri.buildUpon()
                .appendQueryParameter("cancel", Boolean.toString(true)).build();
        InputStream is = null;
        try {
            if (ENABLE_LOGGING) {
                Log.d(TAG, "openInputStream for " + loadFromCacheUri);
            }
            try {
                is = mContext.getContentResolver().openInputStream(loadFromCacheUri);
            } finally {
                // Cleared once the open returns, so a later cancelRequest doesn't query the cancel
                // URI for an open that has already finished.
                imageContainer.mCancelUri = null;
            }
            if (is == null) {
                if (ENABLE_LOGGING) {
                    Log.d(TAG, "openInputStream returned null for " + loadFromCacheUri);
                }
                return null;
            }
            if (imageContainer.isCanceled()) {
                return null;
            }

            SlinkImageRequest imageRequest = imageContainer.getRequest();
            BitmapFactory.Options bitmapFactoryOptions = imageContainer.bitmapFactoryOptions;
            // Forces a full decode in case an earlier bounds pass left the shared options in
            // bounds-only mode.
            bitmapFactoryOptions.inJustDecodeBounds = false;
            boolean setTempStorage = false;
            if (bitmapFactoryOptions.inTempStorage == null) {
                bitmapFactoryOptions.inTempStorage = sDecodeBuffer.get();
                setTempStorage = true;
            }
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeStream(is, null, bitmapFactoryOptions);
            } catch (OutOfMemoryError e) {
                // Ignore
            }
            // Closing here and nulling the reference stops the finally block from closing it a
            // second time.
            closeInputStreamQuietly(is);
            is = null;
            if (setTempStorage) {
                bitmapFactoryOptions.inTempStorage = null;
            }
            if (imageContainer.isCanceled()) {
                return null;
            }
            if (bitmap != null) {
                bitmap = createFineScaledBitmap(bitmap, imageRequest.getMaxWidth(), imageRequest.getMaxHeight());
            }

            final Bitmap bitmap2 = bitmap;
            dispatchBitmapResult(imageContainer, bitmap2);

            return bitmap;
        } finally {
            closeInputStreamQuietly(is);
        }
    }

    /**
     * Posts to the main thread. A cancelled container gets nothing, and a null bitmap becomes an
     * error callback. Otherwise the cache entry, which records the request's maximum dimensions,
     * is replaced unless the existing entry's bitmap is at least as wide. Example: a cached
     * 300-wide bitmap is kept over a new 200-wide one, but the listener still receives the
     * 200-wide one.
     */
    private void dispatchBitmapResult(final ImageContainer imageContainer, final Bitmap bitmap) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!imageContainer.isCanceled()) {
                    if (bitmap == null) {
                        if (ENABLE_LOGGING) {
                            Log.d(TAG, "Failed to decode bitmap for " + imageContainer.getRequest());
                        }
                        imageContainer.mListener.onErrorResponse(imageContainer);
                    } else {
                        SlinkBitmapInfo bitmapInfo = new SlinkBitmapInfo(bitmap,
                                imageContainer.mRequest.getMaxWidth(), imageContainer.mRequest.getMaxHeight());
                        boolean skipCachePut = false;
                        // Don't override a larger bitmap
                        final SlinkBitmapInfo cacheEntry = mCache.getBitmapInfo(imageContainer.getCacheKey());
                        if (cacheEntry != null) {
                            final Bitmap cacheBitmap = cacheEntry.getBitmap();
                            if (cacheBitmap.getWidth() >= bitmapInfo.getBitmap().getWidth()) {
                                skipCachePut = true;
                            }
                        }
                        if (!skipCachePut) {
                            mCache.putBitmapInfo(imageContainer.getCacheKey(), bitmapInfo);
                        }
                        if (ENABLE_LOGGING) {
                            Log.d(TAG, "Loaded bitmap for " + imageContainer.getRequest());
                        }
                        imageContainer.mBitmap = bitmap;
                        imageContainer.mListener.onResponse(imageContainer, false);
                    }
                }
            }
        });
    }

    /**
     * Sorts higher priority first and, within equal priority, the lower sequence number first,
     * which keeps submission order. The counter is shared by both executors and is atomic because
     * tasks are created on the main thread and on file-cache workers.
     */
    private static class FIFOPriofityRunnable implements Runnable, Comparable<FIFOPriofityRunnable> {
        private static final AtomicLong seq = new AtomicLong(0);
        private final long sequenceNumber;
        private final Runnable runnable;
        private final int priority;

        public FIFOPriofityRunnable(Runnable r, int priority) {
            this.runnable = r;
            this.priority = priority;
            this.sequenceNumber = seq.getAndIncrement();
        }

        @Override
        public int compareTo(FIFOPriofityRunnable o) {
            int compare = 0;
            if (priority > o.priority) {
                compare = -1;
            } else if (priority < o.priority) {
                compare = 1;
            } else if (sequenceNumber < o.sequenceNumber) {
                compare = -1;
            } else if (sequenceNumber > o.sequenceNumber) {
                compare = 1;
            }
            return compare;
        }

        @Override
        public void run() {
            this.runnable.run();
        }

    }

    /**
     * A cache that is always empty: lookups return null and stores are dropped.
     */
    private static class NullImageCache implements SlinkImageCache {
        @Override
        public SlinkBitmapInfo getBitmapInfo(String key) {
            return null;
        }

        @Override
        public void putBitmapInfo(String key, SlinkBitmapInfo bitmapInfo) {
            // no-op
        }
    }

    /**
     * Shared between the main thread and workers. canceled and mCancelUri are volatile because
     * each is written on one thread and read on another. complete is set only on a full cache hit,
     * and cancelRequest does nothing once it is set.
     */
    public class ImageContainer {
        private Bitmap mBitmap;
        private volatile Uri mCancelUri;
        private final SlinkImageRequest mRequest;
        private volatile boolean canceled;
        private boolean complete;
        private final SlinkImageListener mListener;
        private final String mCacheKey;
        private BitmapFactory.Options bitmapFactoryOptions;

        public ImageContainer(Bitmap bitmap, SlinkImageRequest request, String cacheKey, SlinkImageListener listener) {
            mBitmap = bitmap;
            mRequest = request;
            mCacheKey = cacheKey;
            mListener = listener;
        }

        /**
         * Only the first call acts. It sets the flag that every stage checks and, if a worker is
         * blocked opening a provider stream, queries the cancel URI on the calling thread to abort
         * that open.
         */
        public void cancelRequest() {
            if (!canceled && !complete) {
                if (ENABLE_LOGGING) {
                    Log.d(TAG, "Canceling request " + mRequest);
                }
                canceled = true;
                Uri cancelUri = mCancelUri;
                if (cancelUri != null) {
                    Cursor cursor = mContext.getContentResolver().query(cancelUri, null, null, null, null);
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }

        private boolean isCanceled() {
            return canceled;
        }

        public boolean isComplete() {
            return complete;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public SlinkImageRequest getRequest() {
            return mRequest;
        }

        public String getCacheKey() {
            return mCacheKey;
        }

    }
}
