/*
 * Main-thread completion of a device-icon load: stores the bitmap in the loader's cache under the
 * request key with zero recorded dimensions, sets it on the request, then calls onLoaded with
 * isCached false.
 */
package com.samsung.android.sdk.samsunglink.imageloader;

import android.graphics.Bitmap;
import android.util.Log;

import com.samsung.android.sdk.samsunglink.SlinkMediaContract;

final class DeviceIconLoadedTask implements Runnable {
	private final Bitmap bitmap;
	private final LoadRequest target;
	final DeviceIconLoadTask task;
	private final long deviceId;

	
	DeviceIconLoadedTask(DeviceIconLoadTask task, Bitmap bitmap, LoadRequest target, long deviceId) {
		this.task = task;
		this.bitmap = bitmap;
		this.target = target;
		this.deviceId = deviceId;
	}

	@Override
	public void run() {
		CachedBitmap cachedBitmap = new CachedBitmap(bitmap, 0, 0);
		task.loader.cache.put(target.getKey(), cachedBitmap);

		if (SlinkMediaContract.enabled) {
			Log.d(ImageLoader.TAG, "Loaded device icon bitmap for device " + deviceId);
		}

		target.bitmap = bitmap;
		target.callback.onLoaded(target, false);
	}
}
