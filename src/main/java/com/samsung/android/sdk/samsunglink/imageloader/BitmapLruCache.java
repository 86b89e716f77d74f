/*
 * Weighs each cached entry by its bitmap's byte count, so maxSize is a byte budget rather than an
 * entry count. Values must be CachedBitmap.
 */
package com.samsung.android.sdk.samsunglink.imageloader;

import android.util.LruCache;

final class BitmapLruCache extends LruCache {
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    private static int bitmapSize(CachedBitmap b) {
        return b.getBitmap().getByteCount();
    }

    @Override
    protected final int sizeOf(Object key, Object value) {
        return bitmapSize((CachedBitmap) value);
    }
}
