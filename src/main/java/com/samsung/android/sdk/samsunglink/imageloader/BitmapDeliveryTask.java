/*
 * Hands a finished decode result back to the request's listener: a null bitmap is reported as a
 * failure, anything else is cached and delivered, and nothing happens once the request is
 * canceled.
 */
package com.samsung.android.sdk.samsunglink.imageloader;

import android.graphics.Bitmap;
import android.util.Log;

import com.samsung.android.sdk.samsunglink.SlinkMediaContract;

final class BitmapDeliveryTask implements Runnable
{
	final ImageLoader loader;
	private final Bitmap bitmap;
	private final LoadRequest request;

	BitmapDeliveryTask(ImageLoader loader, LoadRequest request, Bitmap bitmap)
	{
		this.loader = loader;
		this.request = request;
		this.bitmap = bitmap;
	}

	public final void run()
	{
		if (!this.request.canceled)
		{
			if (this.bitmap == null)
			{
				if (SlinkMediaContract.enabled)
					Log.d(ImageLoader.TAG, "Failed to decode bitmap for " + this.request.getRequest());
				this.request.callback.onLoadFailed(this.request);
			}
			else
			{
				CachedBitmap newEntry = new CachedBitmap(this.bitmap, this.request.request.getMaxWidth(), this.request.request.getMaxHeight());
				CachedBitmap old = this.loader.cache.get(this.request.getKey());
				// The wider bitmap is kept under the key. An old entry 200 pixels wide is replaced
				// by a new one 400 wide, but a new result 100 wide leaves the old entry in place;
				// the listener still receives the new bitmap either way.
				if ((old == null) || (old.getBitmap().getWidth() < newEntry.getBitmap().getWidth()))
					this.loader.cache.put(this.request.getKey(), newEntry);
				if (SlinkMediaContract.enabled)
					Log.d(ImageLoader.TAG, "Loaded bitmap for " + this.request.getRequest());
				// The bitmap is stored on the request before onLoaded, so the listener can read it
				// through getBitmap.
				this.request.bitmap = this.bitmap;
				this.request.callback.onLoaded(this.request, false);
			}
		}
	}
}
