/*
 * Posted to the main thread when a device icon is not found; reports onLoadFailed to the request's
 * listener.
 */
package com.samsung.android.sdk.samsunglink.imageloader;

final class DeviceIconNotFoundNotifier implements Runnable {
	private final LoadRequest target;
	final DeviceIconLoadTask task;
	
	
	DeviceIconNotFoundNotifier(DeviceIconLoadTask task, LoadRequest target) {
		this.task = task;
		this.target = target;
	}

	@Override
	public void run() {
		target.callback.onLoadFailed(target);
	}
}
