/*
 * Posted to the main thread when decodeFromUri gets a null stream; reports onLoadFailed to the
 * request's listener.
 */
package com.samsung.android.sdk.samsunglink.imageloader;

final class LoadFailedNotifier implements Runnable {
	private final LoadRequest target;
	final ImageLoader loader;
	
	LoadFailedNotifier(ImageLoader loader, LoadRequest target) {
		this.loader = loader;
		this.target = target;
	}

	@Override
	public void run() {
		target.callback.onLoadFailed(target);
	}
}
