/*
 * Memory-pressure hook registered by LruImageCache: it empties the cache on trim events at or
 * above the cache's trimLevel, and ignores configuration changes and onLowMemory.
 */
package com.samsung.android.sdk.samsunglink.imageloader;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.util.Log;

import com.samsung.android.sdk.samsunglink.SlinkDebug;

final class CacheTrimCallbacks implements ComponentCallbacks2 {
    final LruImageCache cache;

    CacheTrimCallbacks(LruImageCache cache) {
        this.cache = cache;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public final void onLowMemory() {

    }

    @Override
    public final void onTrimMemory(int level) {
        // With trimLevel 20, levels 20, 40 and 80 clear the cache, while 5, 10 and 15 leave it.
        if (level >= cache.trimLevel) {
            if (SlinkDebug.enabled) {
                Log.d(LruImageCache.TAG, "Clearing cache in onTrimMemory level=" + level);
            }
            cache.clear();
        }
    }
}
