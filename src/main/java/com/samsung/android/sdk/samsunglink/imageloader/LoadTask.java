/*
 * Resolves one load request on a worker thread, first by decoding a local source and otherwise
 * through a content provider. run calls tryLocalLoad, which picks a decoder by media type (image
 * file, video thumbnail or album art) and, on success, delivers the bitmap through the loader. If
 * that fails, run maps the media type to a provider uri, reads the stored sizes and decodes a
 * cache-only variant. A missing row, a missing cached file or a cached copy too small for the
 * request hands the work to a RemoteLoadTask on the fetch executor. The request's shared
 * BitmapFactory.Options carries the temporary buffer, the sample size and the bounds-only flag
 * between these steps.
 */
package com.samsung.android.sdk.samsunglink.imageloader;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.sdk.samsunglink.AlbumArtContract;
import com.samsung.android.sdk.samsunglink.SlinkMediaContract;
import com.samsung.android.sdk.samsunglink.ThumbnailUris;
import com.samsung.android.sdk.samsunglink.VideoThumbnailStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

final class LoadTask implements Runnable
{
	final ImageLoader loader;
	private static final int DEFAULT_SIZE = 512;
	private final LoadRequest request;

	public LoadTask(ImageLoader loader, LoadRequest request)
	{
		this.loader = loader;
		this.request = request;
	}

	/**
	 * Decodes with the decoder for the media type, then scales the result to the requested maximum
	 * size; media types other than 1, 3, 2 and 12 yield null.
	 */
	private Bitmap decodeBitmap()
	{
		SlinkImageRequest request = this.request.request;
		Bitmap bitmap = null;
		boolean removeDecodeBuffer = false;
		// A buffer from ImageLoader.decodeBuffers is lent only when the options have none, and it
		// is cleared afterwards so the options do not keep it.
		if (this.request.options.inTempStorage == null)
		{
			this.request.options.inTempStorage = ImageLoader.decodeBuffers.get();
			removeDecodeBuffer = true;
		}
		try
		{
			switch (request.getMediaType())
			{
			case 1:
				bitmap = this.decodeFromFile(request, this.request.options);
				break;
			case 3:
				bitmap = this.decodeFromVideo(request, this.request.options);
				break;
			case 2:
			case 12:
				bitmap = this.decodeAlbumArt(request, this.request.options);
				break;
			}
		}
		catch (OutOfMemoryError localOutOfMemoryError)
		{
		}
		if (removeDecodeBuffer)
			this.request.options.inTempStorage = null;
		// A decode that failed, or that ran out of memory and was caught above, leaves bitmap
		// null, so scaling is skipped and null is returned.
		if (bitmap != null)
			bitmap = ImageLoader.scaleBitmap(bitmap, request.getMaxWidth(), request.getMaxHeight());
		return bitmap;
	}

	/**
	 * Chooses between the small thumbnail and the full file by comparing the larger requested side
	 * with thumbSize, which is 512 unless the request carries both thumbnail dimensions.
	 */
	private Bitmap decodeFromFile(SlinkImageRequest request, BitmapFactory.Options options)
	{
		int maxSize = Math.max(request.getMaxWidth(), request.getMaxHeight());
		int thumbSize = 512;
		if ((request.getThumbWidth() > 0) && (request.getThumbHeight() > 0))
			thumbSize = Math.max(request.getThumbWidth(), request.getThumbHeight());
		ParcelFileDescriptor pfd = null;
		Bitmap bitmap = null;
		try
		{
			// Example: a 300x200 request with a 640x480 thumbnail gives maxSize 300, which is
			// below thumbSize 640, so a local thumbnail path is decoded directly; a request of
			// 1024 falls through to the full file.
			if ((!TextUtils.isEmpty(request.getLocalThumbData())) && (maxSize < thumbSize))
			{
				pfd = openFile(request.getLocalThumbData());
				bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);
			}
			else if ((request.getLocalSourceMediaId() > 0L) && (maxSize < thumbSize))
			{
				ContentResolver contentResolver = this.loader.appContext.getContentResolver();
				// Asks MediaStore for its kind-1 image thumbnail of the local media id, grouped
				// under this thread's id.
				bitmap = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, request.getLocalSourceMediaId(), Thread.currentThread().getId(), 1, options);
			}
			else
			{
				// When the source dimensions are known, the bounds-only pass is skipped. Otherwise
				// one decode with inJustDecodeBounds fills outWidth and outHeight, and the flag is
				// reset so that the second decode returns pixels.
				if ((request.getWidth() != 0) && (request.getHeight() != 0))
				{
					options.outWidth = request.getWidth();
					options.outHeight = request.getHeight();
				}
				else
				{
					options.inJustDecodeBounds = true;
					pfd = openFile(request.getLocalData());
					BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);
					pfd.close();
					options.inJustDecodeBounds = false;
				}
				options.inSampleSize = ImageLoader.computeSampleSize(request, options.outWidth, options.outHeight);
				// A fresh descriptor is opened because the bounds pass used and closed the first
				// one.
				pfd = openFile(request.getLocalData());
				bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);
			}
		}
		catch (FileNotFoundException e)
		{
			if (SlinkMediaContract.enabled)
				Log.e(ImageLoader.TAG, "FileNotFoundException for " + request, e);
		}
		catch (IOException e)
		{
			if (SlinkMediaContract.enabled)
				Log.e(ImageLoader.TAG, "IOException for " + request, e);
		}
		finally
		{
			// From SDK 16 the descriptor is closed with ImageLoader.closeQuietly; before that,
			// close errors are caught and ignored here.
			if (pfd != null)
				if (Build.VERSION.SDK_INT >= 16)
				{
					ImageLoader.closeQuietly(pfd);
				}
				else
				{
					try
					{
						pfd.close();
					}
					catch (IOException e)
					{
					}
				}
		}
		return bitmap;
	}

	/**
	 * Decodes the local video thumbnail file when the request names one, otherwise the MediaStore
	 * kind-1 video thumbnail for the local media id; open and decode errors leave the result null.
	 */
	private Bitmap decodeFromVideo(SlinkImageRequest request, BitmapFactory.Options options)
	{
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(request.getLocalThumbData()))
		{
			ParcelFileDescriptor pfd = null;
			try
			{
				pfd = openFile(request.getLocalThumbData());
				bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);
			}
			catch (IOException e)
			{
				if (SlinkMediaContract.enabled)
					Log.e(ImageLoader.TAG, "IOException for " + request, e);
			}
			finally
			{
				if (pfd != null)
					if (Build.VERSION.SDK_INT >= 16)
					{
						ImageLoader.closeQuietly(pfd);
					}
					else
					{
						try
						{
							pfd.close();
						}
						catch (IOException e)
						{
						}
					}
			}
		}
		else
		{
			ContentResolver contentResolver = this.loader.appContext.getContentResolver();
			bitmap = MediaStore.Video.Thumbnails.getThumbnail(contentResolver, request.getLocalSourceMediaId(), Thread.currentThread().getId(), 1, options);
		}
		return bitmap;
	}

	/**
	 * Returns true only when a local source exists and decoding produced a bitmap, which is then
	 * passed to loader.deliverBitmap. Media types without a case here, such as 13 and 14, never
	 * load locally.
	 */
	private boolean tryLocalLoad()
	{
		boolean hasLocalSource = false;
		SlinkImageRequest request = this.request.request;
		switch (request.getMediaType())
		{
		case 1:
			// An image counts as local either through its local data path, or through its media id
			// when the larger requested side is under 512; this matches the thumbnail rule in
			// decodeFromFile.
			if (((Math.max(request.getMaxWidth(), request.getMaxHeight()) < 512) && (request.getLocalSourceMediaId() > 0L)) || (!TextUtils.isEmpty(request.getLocalData())))
				hasLocalSource = true;
			break;
		case 3:
			if (request.getLocalSourceMediaId() > 0L)
				hasLocalSource = true;
			break;
		case 2:
		case 12:
			if (request.getLocalSourceAlbumId() > 0L)
				hasLocalSource = true;
			break;
		}
		boolean isDecoded = false;
		if (hasLocalSource)
		{
			Bitmap bitmap = this.decodeBitmap();
			if (bitmap != null)
				isDecoded = true;
			if (isDecoded)
				this.loader.deliverBitmap(this.request, bitmap);
		}
		return isDecoded;
	}

	/**
	 * Takes the art path from the request, or from the album_art column of the MediaStore album
	 * row. It then decodes in two passes: bounds first to choose inSampleSize, then pixels.
	 */
	private Bitmap decodeAlbumArt(SlinkImageRequest request, BitmapFactory.Options options)
	{
		Bitmap bitmap = null;
		String path = request.getLocalThumbData();
		ContentResolver contentResolver = this.loader.appContext.getContentResolver();
		if (TextUtils.isEmpty(path))
		{
			Cursor c = contentResolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[] { "album_art" }, "_id=?", new String[] { Long.toString(request.getLocalSourceAlbumId()) }, null);
			// A null cursor or no matching row leaves path empty, so openArtDescriptor goes
			// straight to the album art uri.
			if (c != null)
			{
				if (c.moveToFirst())
					path = c.getString(0);
				c.close();
			}
		}
		ParcelFileDescriptor pfd = null;
		try
		{
			pfd = openArtDescriptor(contentResolver, path, request);
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);
			options.inJustDecodeBounds = false;
			options.inSampleSize = ImageLoader.computeSampleSize(request, options.outWidth, options.outHeight);
			// The descriptor is reopened because the bounds-only decode has already used the first
			// one.
			pfd.close();
			pfd = openArtDescriptor(contentResolver, path, request);
			bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor(), null, options);
		}
		catch (IOException e)
		{
			if (SlinkMediaContract.enabled)
				Log.d(ImageLoader.TAG, "Error loading local album art:" + request, e);
		}
		finally
		{
			if (pfd != null)
				try
				{
					pfd.close();
				}
				catch (IOException e)
				{
				}
		}
		return bitmap;
	}

	private static ParcelFileDescriptor openArtDescriptor(ContentResolver contentResolver, String path, SlinkImageRequest request) throws FileNotFoundException
	{
		ParcelFileDescriptor pfd = null;
		if (!TextUtils.isEmpty(path))
			try
			{
				pfd = openFile(path);
			}
			catch (Exception localException)
			{
			}
		if (pfd == null)
		{
			Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), request.getLocalSourceAlbumId());
			pfd = contentResolver.openFileDescriptor(uri, "r");
		}
		return pfd;
	}

	private boolean hasLocalSource()
	{
		boolean hasLocalSource = false;
		SlinkImageRequest request = this.request.request;
		switch (request.getMediaType())
		{
		case 1:
			if (((Math.max(request.getMaxWidth(), request.getMaxHeight()) < 512) && (request.getLocalSourceMediaId() > 0L)) || (!TextUtils.isEmpty(request.getLocalData())))
				hasLocalSource = true;
			break;
		case 3:
			if (request.getLocalSourceMediaId() > 0L)
				hasLocalSource = true;
			break;
		case 2:
		case 12:
			if (request.getLocalSourceAlbumId() > 0L)
				hasLocalSource = true;
			break;
		}
		return hasLocalSource;
	}

	/**
	 * A missing or unreadable file throws FileNotFoundException.
	 */
	private static ParcelFileDescriptor openFile(String path) throws FileNotFoundException
	{
		return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	/**
	 * The remote task is wrapped with the request's priority, so fetchExecutor can order it
	 * against other queued fetches.
	 */
	private void submitRemote(Uri uri)
	{
		this.loader.fetchExecutor.execute(new PriorityRunnable(new RemoteLoadTask(this.loader, this.request, uri), this.request.getRequest().getPriority()));
	}

	public final void run()
	{
		boolean isLoaded = false;
		if (!this.request.canceled)
		{
			if (SlinkMediaContract.enabled)
				Log.d(ImageLoader.TAG, "loadFromFileCache start for " + this.request.getRequest());
			isLoaded = this.tryLocalLoad();
			if (!isLoaded)
			{
				SlinkImageRequest request = this.request.getRequest();
				long rowId = request.getRowId();

				Uri uri = null;
				// Supported media types map to provider uris as follows: 1 to image thumbnails by
				// row id, 3 to video thumbnails by row id, 12 to album art by row id, and 2, 13
				// and 14 to album art by album id; any other type throws IllegalArgumentException.
				switch (request.getMediaType())
				{
				case 1:
					uri = ThumbnailUris.getThumbUri(rowId);
					break;
				case 3:
					uri = VideoThumbnailStore.getThumbnailUri(rowId);
					break;
				case 12:
					uri = AlbumArtContract.getAlbumArtUri(rowId);
					break;
				case 2:
				case 13:
				case 14:
					uri = AlbumArtContract.getAlbumArtUri(request.getAlbumId());
					break;
				default:
					throw new IllegalArgumentException("Unsupported mediaType " + request.getMediaType() + " in image request " + request);
				}

				ContentResolver contentResolver = this.loader.appContext.getContentResolver();
				Cursor c = contentResolver.query(uri, null, null, null, null);

				int thumbWidth = 0;
				int thumbHeight = 0;
				int width = 0;
				int height = 0;
				int fullWidth = 0;
				int fullHeight = 0;
				try
				{
					// Cancellation is checked again after the query; returning from inside the try
					// still closes the cursor in the finally block.
					if (!this.request.canceled)
					{
						// With no cursor or no row nothing is known locally, so the load goes to
						// the remote task.
						if (c == null)
						{
							submitRemote(uri);
							return;
						}
						if (!c.moveToFirst())
						{
							submitRemote(uri);
							return;
						}
						thumbWidth = c.getInt(c.getColumnIndex("thumb_width"));
						thumbHeight = c.getInt(c.getColumnIndex("thumb_height"));
						width = c.getInt(c.getColumnIndex("width"));
						height = c.getInt(c.getColumnIndex("height"));
						fullWidth = c.getInt(c.getColumnIndex("full_width"));
						fullHeight = c.getInt(c.getColumnIndex("full_height"));
					}
					else
					{
						return;
					}
				}
				finally
				{
					if (c != null)
						c.close();
				}
				// The cache-only uri adds cache_only=true and this thread's id as group_id. The
				// sample size comes from the stored thumbnail size rather than the full size.
				Uri cacheUri = uri.buildUpon().appendQueryParameter("cache_only", Boolean.TRUE.toString()).appendQueryParameter("group_id", Long.toString(Thread.currentThread().getId())).build();
				this.request.options.inSampleSize = ImageLoader.computeSampleSize(request, thumbWidth, thumbHeight);
				Bitmap bitmap = null;
				try
				{
					bitmap = this.loader.decodeFromUri(this.request, cacheUri);
				}
				catch (FileNotFoundException e)
				{
					// A missing cached file sends the load to the remote task, unless the request
					// was canceled in the meantime.
					if (!this.request.canceled)
						submitRemote(uri);
					return;
				}
				// The cached image is smaller than the full one; fetch remotely if it is too small for the request.
				if ((!this.request.canceled) && (bitmap != null) && (width < fullWidth) && (height < fullHeight))
				{
					// Example: a cached copy of 256x192 for a 4000x3000 original is checked with
					// isTooSmall against the request, while a copy that already matches the full
					// size skips the check.
					CachedBitmap cachedEntry = new CachedBitmap(bitmap, width, height);
					if (ImageLoader.isTooSmall(cachedEntry, request))
					{
						submitRemote(uri);
						return;
					}
				}
			}
		}
	}
}
