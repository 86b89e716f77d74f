/*
 * Receives a request's start, its failure, or its loaded bitmap with cache origin.
 */
package com.samsung.android.sdk.samsunglink.imageloader;

public interface ImageLoadListener {
	public void onLoadStarted(LoadRequest req);

	public void onLoadFailed(LoadRequest req);

	public void onLoaded(LoadRequest req, boolean isCached);
}
