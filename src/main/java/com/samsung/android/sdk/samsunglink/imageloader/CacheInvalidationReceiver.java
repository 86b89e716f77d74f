/*
 * Empties an LruImageCache's bitmap map each time its broadcast arrives. It holds the cache only
 * weakly, so being registered does not keep the cache alive.
 */
package com.samsung.android.sdk.samsunglink.imageloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

final class CacheInvalidationReceiver extends BroadcastReceiver {
    private final WeakReference cacheRef;

    public CacheInvalidationReceiver(LruImageCache cache) {
        this.cacheRef = new WeakReference(cache);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final LruImageCache cache = (LruImageCache) cacheRef.get();
        if (cache != null) {
            cache.lruCache.evictAll();
        } else {
            // Once the cache has been collected there is nothing left to clear, so the receiver
            // removes itself to stop further deliveries.
            context.unregisterReceiver(this);
        }
    }
}
