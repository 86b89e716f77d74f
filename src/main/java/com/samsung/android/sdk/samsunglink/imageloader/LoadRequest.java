/*
 * Holds the state of one image load, shared between the caller and the loading tasks: the request,
 * the cache key, the listener, the decode options, the result bitmap and a cancel flag that the
 * tasks check.
 */
package com.samsung.android.sdk.samsunglink.imageloader;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.samsung.android.sdk.samsunglink.SlinkMediaContract;

public final class LoadRequest
{
	final ImageLoader loader;
	Bitmap bitmap;
	final String key;
	final SlinkImageRequest request;
	final ImageLoadListener callback;
	BitmapFactory.Options options;
	/**
	 * Volatile, so a cancel made on one thread is seen by tasks that check the flag on worker
	 * threads.
	 */
	volatile boolean canceled;
	boolean finished;
	volatile Uri uri;

	public LoadRequest(ImageLoader loader, Bitmap bitmap, SlinkImageRequest request, String key, ImageLoadListener callback)
	{
		this.loader = loader;
		this.bitmap = bitmap;
		this.request = request;
		this.key = key;
		this.callback = callback;
	}

	private boolean isCanceled()
	{
		return this.canceled;
	}

	private boolean isFinished()
	{
		return this.finished;
	}

	public final void cancel()
	{
		// Takes effect at most once and not after the request has finished. If a load uri has been
		// recorded, that uri is queried and the returned cursor is closed at once.
		if ((!this.canceled) && (!this.finished))
		{
			if (SlinkMediaContract.enabled)
				Log.d(ImageLoader.TAG, "Canceling request " + this.request);
			this.canceled = true;
			Uri uri = this.uri;
			if (uri != null)
			{
				Cursor cursor = this.loader.appContext.getContentResolver().query(uri, null, null, null, null);
				if (cursor != null)
					cursor.close();
			}
		}
	}

	public final Bitmap getBitmap()
	{
		return this.bitmap;
	}

	public final SlinkImageRequest getRequest()
	{
		return this.request;
	}

	public final String getKey()
	{
		return this.key;
	}
}
