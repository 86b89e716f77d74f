/*
 * Bitmap cache sized as a fraction of the app's memory class and backed by BitmapLruCache, which
 * weighs entries in bytes. The constructor registers a CacheInvalidationReceiver on the
 * application context. When trimLevel is non-negative, it also registers a CacheTrimCallbacks that
 * clears the cache under memory pressure, and release unregisters it. get and put pass straight
 * through to the LRU map.
 */
package com.samsung.android.sdk.samsunglink.imageloader;

import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;

public class LruImageCache implements ImageCache {
    final BitmapLruCache lruCache;
    final int trimLevel;

    static final String TAG = LruImageCache.class.getSimpleName();

    private final Context context;
    private final CacheTrimCallbacks callbacks;

    private LruImageCache(Context context, int capacityBytes, int trimLevel) {
        // Registrations are made on the application context so that they do not hold the caller's
        // context.
        this.context = context.getApplicationContext();
        this.lruCache = new BitmapLruCache(capacityBytes);
        this.trimLevel = trimLevel;
        this.context.registerReceiver(new CacheInvalidationReceiver(this), new IntentFilter("com.samsung.android.sdk.samsunglink.VersionChanged"));

        // A negative trimLevel turns trimming off and leaves callbacks null.
        if (trimLevel >= 0) {
            this.callbacks = new CacheTrimCallbacks(this);
            this.context.registerComponentCallbacks(callbacks);
        } else {
            this.callbacks = null;
        }
    }

    @SuppressWarnings("unused")
    private static LruImageCache create(Context context, float maxPercentageOfMemory, int trimLevel) {
        // The fraction must lie strictly between 0 and 1; values of 0 or less, and 1 or more,
        // throw.
        if (maxPercentageOfMemory <= 0 || maxPercentageOfMemory >= 1f) {
            throw new IllegalArgumentException("maxPercentageOfMemory must be between 0 and 1");
        }

        int cacheSize;
        int memClass;
        // Apps that declare a large heap get the larger memory class as their basis.
        final boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        if (largeHeap) {
            memClass = am.getLargeMemoryClass();
        } else {
            memClass = am.getMemoryClass();
        }
        // memClass is in megabytes, so a class of 64 with fraction 0.25 gives 64*1024*1024*0.25 =
        // 16777216 bytes.
        cacheSize = (int) (memClass * 1024 * 1024 * maxPercentageOfMemory);

        final LruImageCache cache = new LruImageCache(context, cacheSize, trimLevel);

        return cache;
    }

    @SuppressWarnings("unused")
    private void release() {
        clear();

        // callbacks is null when trimming was disabled, so there is nothing to unregister.
        if (callbacks != null) {
            context.unregisterComponentCallbacks(callbacks);
        }
    }

    @Override
    public final CachedBitmap get(String key) {
        return (CachedBitmap) lruCache.get(key);
    }

    public final void clear() {
        lruCache.evictAll();

        // Asks the runtime to collect after eviction so the dropped bitmaps' memory can be
        // reclaimed sooner.
        System.gc();
    }

    @Override
    public final void put(String key, CachedBitmap value) {
        lruCache.put(key, value);
    }
}
