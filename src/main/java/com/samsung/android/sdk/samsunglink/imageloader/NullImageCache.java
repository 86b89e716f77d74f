/*
 * A cache that stores nothing: get always misses and put discards the bitmap.
 */
package com.samsung.android.sdk.samsunglink.imageloader;

final class NullImageCache implements ImageCache
{
	@Override
	public final CachedBitmap get(String key)
	{
		return null;
	}

	@Override
	public final void put(String key, CachedBitmap bitmap)
	{
	}
}
