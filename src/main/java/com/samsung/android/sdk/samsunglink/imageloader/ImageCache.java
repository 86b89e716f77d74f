/*
 * String-keyed bitmap store the loader checks before scheduling any fetch.
 */
package com.samsung.android.sdk.samsunglink.imageloader;

public interface ImageCache {
	public CachedBitmap get(String key);

	public void put(String key, CachedBitmap cachedBitmap);
}
