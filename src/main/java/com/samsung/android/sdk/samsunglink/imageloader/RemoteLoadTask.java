/*
 * Fetches an image through the content provider after the local and cache attempts have failed. It
 * requests the image with query parameters that skip the cache on read but allow a cache write,
 * and posts a failure notice to the main handler when the provider has no file.
 */
package com.samsung.android.sdk.samsunglink.imageloader;

import android.net.Uri;
import android.util.Log;

import com.samsung.android.sdk.samsunglink.SlinkMediaContract;

import java.io.FileNotFoundException;

final class RemoteLoadTask implements Runnable
{
	final ImageLoader loader;
	private final Uri uri;
	final LoadRequest request;

	public RemoteLoadTask(ImageLoader loader, LoadRequest request, Uri uri)
	{
		this.loader = loader;
		this.request = request;
		this.uri = uri;
	}

	public final void run()
	{
		if (!this.request.canceled)
		{
			if (SlinkMediaContract.enabled)
				Log.d(ImageLoader.TAG, "loadFromRemote start for " + this.request.getRequest());
			Uri.Builder builder = this.uri.buildUpon();
			builder.appendQueryParameter("skip_cache_put", Boolean.toString(false));
			builder.appendQueryParameter("skip_cache_get", Boolean.toString(true));
			builder.appendQueryParameter("width", Integer.toString(this.request.request.getMaxWidth()));
			builder.appendQueryParameter("height", Integer.toString(this.request.request.getMaxHeight()));
			// The requested maximum size and this thread's id are passed along, the id as group_id
			// in the same way as the cache-only lookup.
			builder.appendQueryParameter("group_id", Long.toString(Thread.currentThread().getId()));
			Uri uri = builder.build();
			try
			{
				// The decoded result is not used here; only a FileNotFoundException changes the
				// outcome, by posting a NotifyFailureTask to the main handler.
				this.loader.decodeFromUri(this.request, uri);
			}
			catch (FileNotFoundException e)
			{
				if (SlinkMediaContract.enabled)
					Log.d(ImageLoader.TAG, "FileNotFoundException for " + this.request.getRequest());
				this.loader.mainHandler.post(new NotifyFailureTask(this));
			}
		}
	}
}
