/*
 * Worker job that fetches one device icon through DeviceContract.loadDeviceIcon and reports back
 * on the main thread. run() posts either a DeviceIconLoadedTask carrying the bitmap or, on
 * FileNotFoundException, a DeviceIconNotFoundNotifier, both through the loader's mainHandler, so
 * listener callbacks never run on the worker thread.
 */
package com.samsung.android.sdk.samsunglink.imageloader;

import android.graphics.Bitmap;
import android.util.Log;

import com.samsung.android.sdk.samsunglink.DeviceContract;
import com.samsung.android.sdk.samsunglink.SlinkMediaContract;
import com.samsung.android.sdk.samsunglink.ThemeMode;
import com.samsung.android.sdk.samsunglink.ThumbnailSize;

import java.io.FileNotFoundException;

final class DeviceIconLoadTask implements Runnable {
	private final ThumbnailSize device;
	private final long deviceId;
	private final int[] sizes;
	private final LoadRequest target;
	private final ThemeMode iconType;

	final ImageLoader loader;

	DeviceIconLoadTask(ImageLoader imageLoader, long deviceId, ThumbnailSize device,
			ThemeMode iconType, int[] sizes, LoadRequest target) {
		loader = imageLoader;

		this.deviceId = deviceId;
		this.device = device;
		this.iconType = iconType;
		this.sizes = sizes;
		this.target = target;

		
	}

	@Override
	public void run() {
		if (SlinkMediaContract.enabled) {
			Log.d(ImageLoader.TAG, "load device icon start for device " + deviceId);
		}
		final Bitmap bmp;

		try {
			// Whatever this returns, null included, is passed on as a success.
			bmp = DeviceContract.loadDeviceIcon(loader.appContext, deviceId, device, iconType, sizes);

		} catch (FileNotFoundException e) {
			if (SlinkMediaContract.enabled) {
				Log.d(ImageLoader.TAG, "FileNotFoundException for device icon for device " + deviceId);
			}
			loader.mainHandler.post(new DeviceIconNotFoundNotifier(this, target));
			// Returning here keeps a success task from being posted after the failure.
			return;
		}

		loader.mainHandler.post(new DeviceIconLoadedTask(this, bmp, target, deviceId));
	}

}
