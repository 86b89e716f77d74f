/*
 * Schedules image and device-icon loads and reports their progress through ImageLoadListener
 * callbacks. Each load builds a string cache key and checks the ImageCache; a hit large enough
 * finishes the LoadRequest at once, otherwise a PriorityRunnable goes to the two-thread loader
 * pool. Background decoding reads a content URI into a per-thread scratch buffer, downscales, and
 * posts delivery or failure runnables to mainHandler. The cursor and request entry points throw
 * unless called on the main thread.
 */
package com.samsung.android.sdk.samsunglink.imageloader;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.samsung.android.sdk.samsunglink.SlinkMediaContract;
import com.samsung.android.sdk.samsunglink.ThemeMode;
import com.samsung.android.sdk.samsunglink.ThumbnailSize;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoader {


	static final String TAG = ImageLoader.class.getSimpleName();
	final Context appContext;
	/**
	 * Bound to the main looper; background tasks post their result and failure runnables here.
	 */
	final Handler mainHandler;
	final ExecutorService fetchExecutor;
	private final ExecutorService loaderExecutor;
	final ImageCache cache;

	/**
	 * Static, so shared by all loaders; each worker thread gets its own 16 KiB array, lent to
	 * BitmapFactory as inTempStorage when a request's options carry none.
	 */
	static final ThreadLocal<byte[]> decodeBuffers = new DecodeBufferThreadLocal();

	private ImageLoader(Context context, ImageCache cache) {
		// Equal core and maximum sizes keep each pool fixed; the unbounded PriorityBlockingQueue
		// orders waiting tasks by natural ordering, so queued work must be Comparable, and work
		// this class submits is wrapped in PriorityRunnable.
		this.loaderExecutor = new ThreadPoolExecutor(2, 2, 0L, TimeUnit.MILLISECONDS,
				new PriorityBlockingQueue<Runnable>());
		this.fetchExecutor = new ThreadPoolExecutor(4, 4, 0L, TimeUnit.MILLISECONDS,
				new PriorityBlockingQueue<Runnable>());
		this.mainHandler = new Handler(Looper.getMainLooper());
		this.appContext = context.getApplicationContext();

		// A null cache becomes a NullImageCache, so cache is never null below.
		if (cache != null) {
			this.cache = cache;
		} else {
			this.cache = new NullImageCache();
		}
	}

	/**
	 * Create a loadable device icon in the given ImageView.
	 */
	
	private LoadRequest loadDeviceIcon(long deviceId,
			ThumbnailSize displaySize, ThemeMode thumbPref, int[] sizes,
			ImageView view) {

		ImageLoadListener listener = new ImageViewTarget(view, 0, 0);

		String keydisplaySize = String.valueOf(displaySize);
		String keythumbPref = String.valueOf(thumbPref);

		// Sorting makes the key independent of size order, but it reorders the caller's array in
		// place, and that same array goes to DeviceIconLoadTask. Example: device 7 with sizes {96,
		// 48} gives key "7:<size>:<mode>:[48, 96]".
		Arrays.sort(sizes);
		String key = deviceId + ":" + keydisplaySize + ":" + keythumbPref
				+ ":" + Arrays.toString(sizes);

		CachedBitmap cachedBitmap = cache.get(key);

		LoadRequest rv = new LoadRequest(this, null, null, key, listener);

		listener.onLoadStarted(rv);

		if (cachedBitmap != null) {
			if (SlinkMediaContract.enabled) {
				Log.d(TAG, "cache hit for device icon " + deviceId);
			}

			rv.bitmap = cachedBitmap.getBitmap();
			LoadRequest.finishFromCache(rv);
			listener.onLoaded(rv, true);
		} else {
			// On a miss onLoaded still fires, with isCached true and the request's bitmap still
			// null; the icon itself arrives later from DeviceIconLoadedTask with isCached false.
			listener.onLoaded(rv, true);
			loaderExecutor.execute(new PriorityRunnable(new DeviceIconLoadTask(
					this, deviceId, displaySize, thumbPref, sizes, rv), 0));
		}

		return rv;
	}

	/**
	 * Same flow as the ImageView overload, reporting to the caller's listener instead of an
	 * ImageViewTarget.
	 */
	private LoadRequest loadDeviceIcon(long deviceId, ThumbnailSize displaySize,
			ThemeMode thumbPref, int[] sizes, ImageLoadListener listener) {

		String keydisplaySize = String.valueOf(displaySize);
		String keythumbPref = String.valueOf(thumbPref);

		Arrays.sort(sizes);
		String key = deviceId + ":" + keydisplaySize + ":" + keythumbPref
				+ ":" + Arrays.toString(sizes);

		CachedBitmap cachedBitmap = cache.get(key);

		LoadRequest rv = new LoadRequest(this, null, null, key, listener);

		listener.onLoadStarted(rv);

		if (cachedBitmap != null) {
			if (SlinkMediaContract.enabled) {
				Log.d(TAG, "cache hit for device icon " + deviceId);
			}

			rv.bitmap = cachedBitmap.getBitmap();
			LoadRequest.finishFromCache(rv);
			listener.onLoaded(rv, true);
		} else {
			listener.onLoaded(rv, true);
			loaderExecutor.execute(new PriorityRunnable(new DeviceIconLoadTask(
					this, deviceId, displaySize, thumbPref, sizes, rv), 0));
		}

		return rv;
	}

	private LoadRequest loadFromCursor(Cursor cursor, ImageView view,
			int maxWidth, int maxHeight, int priority, int defaultResId,
			int errorResId) {

		ImageLoadListener listener = new ImageViewTarget(view, defaultResId,
				errorResId);
		// Reads the cursor's current row; getColumnIndexOrThrow inside it throws
		// IllegalArgumentException when _id or media_type, or a column some media types need, is
		// missing.
		SlinkImageRequest request = SlinkImageRequest.fromCursor(cursor,
				maxWidth, maxHeight, priority);
		if (SlinkMediaContract.enabled) {
			Log.d(TAG, "loadImage " + request);
		}

		checkMainThread();

		BitmapFactory.Options o = new BitmapFactory.Options();
		// RGB_565 takes 2 bytes per pixel against ARGB_8888's 4 and keeps no alpha; these options
		// travel on the LoadRequest to decodeFromUri.
		o.inPreferredConfig = Bitmap.Config.RGB_565;
		// inTempStorage is left unset, so the fetch thread decodes with its
		// shared per-thread buffer.

		// types 2 and 14 are cached under their album id
		String key = null;
		// Example: rowId 42 of type 1 keys as "42:1", while types 2 and 14 with albumId 9 both key
		// as "9:12", so they share one entry.
		if ((request.getMediaType() != 14) &&
				(request.getMediaType() != 2)){
			key = request.getRowId() + ":" + request.getMediaType();
		} else {
			key = request.getAlbumId() + ":12";
		}

		CachedBitmap cachedBitmap = cache.get(key);

		if (cachedBitmap != null) {
			if (SlinkMediaContract.enabled) {
				Log.d(TAG, "cache hit for " + request);
			}
			LoadRequest rv = new LoadRequest(this, cachedBitmap.getBitmap(),
					request, key, listener);

			listener.onLoadStarted(rv);

			rv.options = o;

			// An entry must reach both maxima: 200x150 cached for a 200x200 request is too small,
			// so it is still passed to onLoaded but the request stays unfinished and a fetch is
			// queued below.
			if (!isTooSmall(cachedBitmap, request)) {
				LoadRequest.finishFromCache(rv);
			} else if (SlinkMediaContract.enabled) {
				Log.d(TAG, "bitmap in cache too small for request " + request);
			}

			listener.onLoaded(rv, true);

			// If the image loaded from the cache is big enough to satisfy the
			// request, we don't need to schedule a fetch.
			if (rv.finished) {
				return rv;
			}
		} else if (SlinkMediaContract.enabled) {
			Log.d(TAG, "cache miss for " + request);
		}

		// Reached on a miss or an undersized hit; after an undersized hit a second LoadRequest is
		// created and onLoadStarted fires again, though onLoaded does not.
		LoadRequest rv = new LoadRequest(this, null, request, key, listener);
		rv.options = o;

		listener.onLoadStarted(rv);
		// Only a miss gets this early onLoaded, with a null bitmap and the flagged state passed as
		// isCached.
		if (cachedBitmap == null) {
			listener.onLoaded(rv, request.isFlagged());
		}

		// Flagged requests never fetch, so they end with the null-bitmap onLoaded on a miss or
		// with the small cached bitmap on an undersized hit.
		if (!request.isFlagged()) {
			loaderExecutor.execute(new PriorityRunnable(
					new LoadTask(this, rv), request.getPriority()));
		}
		return rv;
	}

	/**
	 * Same steps as loadFromCursor for a request and listener the caller supplies, so no cursor
	 * column can throw here.
	 */
	private LoadRequest loadRequest(SlinkImageRequest request,
			ImageLoadListener listener) {

		if (SlinkMediaContract.enabled) {
			Log.d(TAG, "loadImage " + request);
		}

		checkMainThread();

		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inPreferredConfig = Bitmap.Config.RGB_565;
		// inTempStorage is left unset, so the fetch thread decodes with its
		// shared per-thread buffer.

		// types 2 and 14 are cached under their album id
		String key = null;
		if ((request.getMediaType() != 14) &&
			(request.getMediaType() != 2)){
			key = request.getRowId() + ":" + request.getMediaType();
		} else {
			key = request.getAlbumId() + ":12";
		}

		CachedBitmap cachedBitmap = cache.get(key);

		if (cachedBitmap != null) {
			if (SlinkMediaContract.enabled) {
				Log.d(TAG, "cache hit for " + request);
			}
			LoadRequest rv = new LoadRequest(this, cachedBitmap.getBitmap(),
					request, key, listener);

			listener.onLoadStarted(rv);

			rv.options = o;

			if (!isTooSmall(cachedBitmap, request)) {
				LoadRequest.finishFromCache(rv);
			} else if (SlinkMediaContract.enabled) {
				Log.d(TAG, "bitmap in cache too small for request " + request);
			}

			listener.onLoaded(rv, true);

			// If the image loaded from the cache is big enough to satisfy the
			// request, we don't need to schedule a fetch.
			if (rv.finished) {
				return rv;
			}
		} else if (SlinkMediaContract.enabled) {
			Log.d(TAG, "cache miss for " + request);
		}

		LoadRequest rv = new LoadRequest(this, null, request, key, listener);
		rv.options = o;

		listener.onLoadStarted(rv);
		if (cachedBitmap == null) {
			listener.onLoaded(rv, request.isFlagged());
		}

		if (!request.isFlagged()) {
			loaderExecutor.execute(new PriorityRunnable(
					new LoadTask(this, rv), request.getPriority()));
		}
		return rv;
	}

	private static String cacheKey(SlinkImageRequest request) {
		if ((request.getMediaType() != 14) &&
				(request.getMediaType() != 2)){
			return (request.getRowId() + ":" + request.getMediaType());
		} else {
			return (request.getAlbumId() + ":12");
		}
	}

	private static void checkMainThread() {
		// A thread with no looper has myLooper() null, so it fails this check too.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException(
					"ImageLoader must be invoked from the main thread.");
		}
	}
	
	
	/**
	 * Posts bmp, possibly null, to BitmapDeliveryTask on the main thread.
	 */
	private void deliverBitmap(LoadRequest req, Bitmap bmp) {
		mainHandler.post(new BitmapDeliveryTask(this, req, bmp));
	}

	/**
	 * Decoder sample size for the given image dimensions; never less than 1.
	 */
	private static int computeSampleSize(SlinkImageRequest request, int width,
			int height) {
		int sizeSample;
		// The ratio uses the shorter side: 4000x3000 against a 1000x1000 maximum is landscape, so
		// 3000/1000 rounds to 3. Rounding can reach 0, e.g. 1100x400 against 1000x1200 gives
		// round(400/1200) = 0, which the Math.max below lifts to 1.
		if (height > request.getMaxHeight()
				|| width > request.getMaxWidth()) {
			if (width > height) {
				sizeSample = Math.round((float) height
						/ (float) request.getMaxHeight());
			} else {
				sizeSample = Math.round((float) width
						/ (float) request.getMaxWidth());
			}
		} else {
			// the image is smaller than the max size
			sizeSample = 1;
		}
		return Math.max(sizeSample, 1);
	}

	static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Shrinks bmp so its longer side equals the larger maximum, keeping aspect ratio: 1600x1200
	 * with maxima 800x600 becomes 800x600. Bitmaps already within that size come back unchanged.
	 */
	private static Bitmap scaleBitmap(Bitmap bmp, int maxWidth, int maxHeight) {
		final int targetSize = Math.max(maxWidth, maxHeight);
		int actualSize = Math.max(bmp.getWidth(), bmp.getHeight());

		float scale = 1f;

		if (actualSize > targetSize) {
			scale = (float) targetSize / (float) actualSize;

			int targetWidth;
			int targetHeight;

			if (actualSize == bmp.getWidth()) {
				targetWidth = targetSize;
				// The int cast truncates, so a 2000x1 bitmap scaled to 800 gets height 0 and the
				// check below keeps the original.
				targetHeight = (int) (bmp.getHeight() * scale);
			} else {
				targetHeight = targetSize;
				targetWidth = (int) (bmp.getWidth() * scale);
			}

			if (targetWidth > 0 && targetHeight > 0) {
				try {
					final Bitmap tmp = Bitmap.createScaledBitmap(bmp,
							targetWidth, targetHeight, false);
					// The source is recycled only after the copy exists, so callers must use the
					// returned bitmap; on OutOfMemoryError the original is returned unrecycled.
					bmp.recycle();
					bmp = tmp;
				} catch (OutOfMemoryError oom) {
					if (SlinkMediaContract.enabled) {
						Log.v(TAG, "Out of memory fine-scaling Bitmap.", oom);
					}
				}
			}
		}

		return bmp;
	}

	/**
	 * Returns the decoded bitmap, or null when the stream is null, the request is canceled or
	 * decoding fails; apart from cancellation and a thrown FileNotFoundException, each outcome is
	 * also posted to the main thread.
	 */
	private Bitmap decodeFromUri(LoadRequest req, Uri uri)
			throws FileNotFoundException {
		InputStream in = null;
		SlinkImageRequest request = req.getRequest();

		// req.uri holds a copy of uri with cancel=true appended only while openInputStream runs;
		// the plain uri is what gets opened, and the finally clears req.uri even if the open
		// throws.
		req.uri = uri.buildUpon()
				.appendQueryParameter("cancel", Boolean.toString(true)).build();

		try {
			if (SlinkMediaContract.enabled) {
				Log.d(TAG, "openInputStream for " + uri);
			}

			try {
				in = appContext.getContentResolver().openInputStream(uri);
			} finally {
				req.uri = null;
			}
			// A null stream posts LoadFailedNotifier, whereas the canceled returns below post
			// nothing.
			if (in == null) {
				mainHandler.post(new LoadFailedNotifier(this, req));
				if (SlinkMediaContract.enabled) {
					Log.d(TAG, "openInputStream returned null for " + uri);
				}
				return null;
			}
			// Cancellation is checked after the open and again after the decode; on either return
			// the stream is still closed by a finally.
			if (req.canceled) {
				return null;
			}

			BitmapFactory.Options options = req.options;
			options.inJustDecodeBounds = false;
			boolean useLocalTempBuffer = false;
			if (options.inTempStorage == null) {
				useLocalTempBuffer = true;
				options.inTempStorage = decodeBuffers.get();
			}

			Bitmap bmp;
			try {
				// An OutOfMemoryError becomes a null bitmap, which is then delivered like any
				// other result rather than reported as a failure.
				bmp = BitmapFactory.decodeStream(in, null, options);
			} catch (OutOfMemoryError oom) {
				bmp = null;
			} finally {
				closeQuietly(in);
				in = null;
			}
			if (useLocalTempBuffer) {
				// Encourage release if we used the shared temporary buffer.
				options.inTempStorage = null;
			}
			if (req.canceled) {
				return null;
			}
			if (bmp != null) {
				bmp = scaleBitmap(bmp, request.getMaxWidth(), request.getMaxHeight());
			}
			deliverBitmap(req, bmp);
			return bmp;
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * Same steps as loadFromCursor, line for line.
	 */
	private LoadRequest loadCursorImage(Cursor cursor, ImageView view,
			int maxWidth, int maxHeight, int priority, int defaultResId,
			int errorResId) {

		ImageLoadListener listener = new ImageViewTarget(view, defaultResId,
				errorResId);
		SlinkImageRequest request = SlinkImageRequest.fromCursor(cursor,
				maxWidth, maxHeight, priority);
		if (SlinkMediaContract.enabled) {
			Log.d(TAG, "loadImage " + request);
		}

		checkMainThread();

		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inPreferredConfig = Bitmap.Config.RGB_565;
		// inTempStorage is left unset, so the fetch thread decodes with its
		// shared per-thread buffer.

		// types 2 and 14 are cached under their album id
		String key = null;
		if ((request.getMediaType() != 14) &&
				(request.getMediaType() != 2)){
			key = request.getRowId() + ":" + request.getMediaType();
		} else {
			key = request.getAlbumId() + ":12";
		}

		CachedBitmap cachedBitmap = cache.get(key);

		if (cachedBitmap != null) {
			if (SlinkMediaContract.enabled) {
				Log.d(TAG, "cache hit for " + request);
			}
			LoadRequest rv = new LoadRequest(this, cachedBitmap.getBitmap(),
					request, key, listener);

			listener.onLoadStarted(rv);

			rv.options = o;

			if (!isTooSmall(cachedBitmap, request)) {
				LoadRequest.finishFromCache(rv);
			} else if (SlinkMediaContract.enabled) {
				Log.d(TAG, "bitmap in cache too small for request " + request);
			}

			listener.onLoaded(rv, true);

			// If the image loaded from the cache is big enough to satisfy the
			// request, we don't need to schedule a fetch.
			if (rv.finished) {
				return rv;
			}
		} else if (SlinkMediaContract.enabled) {
			Log.d(TAG, "cache miss for " + request);
		}

		LoadRequest rv = new LoadRequest(this, null, request, key, listener);
		rv.options = o;

		listener.onLoadStarted(rv);
		if (cachedBitmap == null) {
			listener.onLoaded(rv, request.isFlagged());
		}

		if (!request.isFlagged()) {
			loaderExecutor.execute(new PriorityRunnable(
					new LoadTask(this, rv), request.getPriority()));
		}
		return rv;
	}
	
	/**
	 * True if either dimension falls short of its maximum; a zero maximum can never be short.
	 */
	static boolean isTooSmall(CachedBitmap bitmap, SlinkImageRequest request) {
		return (bitmap.getWidth() < request.getMaxWidth() || bitmap.getHeight() < request.getMaxHeight());
	}
}
